package com.example.tu_emocion;

public final class R {
  private R() {}

  public static final class anim {
    public static int dialog_animation = 0x7f01001c;

    private anim() {}
  }

  public static final class color {
    public static int azulprincipal = 0x7f05001d;

    public static int black = 0x7f050022;

    public static int colorDefault = 0x7f050031;

    public static int colorMatched = 0x7f050032;

    public static int color_boton = 0x7f050033;

    public static int desagrado = 0x7f050034;

    public static int enojado = 0x7f05005f;

    public static int feliz = 0x7f050062;

    public static int gray = 0x7f050065;

    public static int hint = 0x7f050068;

    public static int miedo = 0x7f0502c0;

    public static int naranjaprincipal = 0x7f0502f8;

    public static int red = 0x7f050303;

    public static int ripple_effect_color = 0x7f050304;

    public static int sorpresa = 0x7f05030b;

    public static int triste = 0x7f050314;

    public static int verdeprincipal = 0x7f050317;

    public static int white = 0x7f050318;

    private color() {}
  }

  public static final class dimen {
    public static int BackExitButton = 0x7f060000;

    public static int calendarButtons = 0x7f060053;

    public static int calendarDayHeight = 0x7f060054;

    public static int calendarDayWidth = 0x7f060055;

    public static int calendarDots = 0x7f060056;

    public static int calendarDotsContainer = 0x7f060057;

    public static int emotionCircleBackground = 0x7f060097;

    public static int emotionCircleHead = 0x7f060098;

    public static int emotionCount = 0x7f060099;

    private dimen() {}
  }

  public static final class drawable {
    public static int atras = 0x7f070078;

    public static int background_rounded = 0x7f07007b;

    public static int bolita = 0x7f07007c;

    public static int bubble_background = 0x7f070085;

    public static int button_background = 0x7f070086;

    public static int calendar_day_background = 0x7f070087;

    public static int carta1 = 0x7f070088;

    public static int carta2 = 0x7f070089;

    public static int carta3 = 0x7f07008a;

    public static int carta4 = 0x7f07008b;

    public static int carta5 = 0x7f07008c;

    public static int carta6 = 0x7f07008d;

    public static int cesto = 0x7f07008e;

    public static int cuentodesa1 = 0x7f07008f;

    public static int cuentodesa2 = 0x7f070090;

    public static int cuentodesa3 = 0x7f070091;

    public static int cuentoenojo1 = 0x7f070092;

    public static int cuentoenojo2 = 0x7f070093;

    public static int cuentoenojo3 = 0x7f070094;

    public static int cuentofeli1 = 0x7f070095;

    public static int cuentofeli2 = 0x7f070096;

    public static int cuentofeli3 = 0x7f070097;

    public static int cuentomiedo1 = 0x7f070098;

    public static int cuentomiedo2 = 0x7f070099;

    public static int cuentomiedo3 = 0x7f07009a;

    public static int cuentosorp1 = 0x7f07009b;

    public static int cuentosorp2 = 0x7f07009c;

    public static int cuentosorp3 = 0x7f07009d;

    public static int cuentotriste1 = 0x7f07009e;

    public static int cuentotriste2 = 0x7f07009f;

    public static int cuentotriste3 = 0x7f0700a0;

    public static int desagrado_background = 0x7f0700a1;

    public static int dialog_background = 0x7f0700a7;

    public static int dinojolo_desagrado = 0x7f0700a8;

    public static int dinojolo_enojado = 0x7f0700a9;

    public static int dinojolo_feliz = 0x7f0700aa;

    public static int dinojolo_miedo = 0x7f0700ab;

    public static int dinojolo_sorpresa = 0x7f0700ac;

    public static int dinojolo_triste = 0x7f0700ad;

    public static int dragdescir = 0x7f0700ae;

    public static int dragenojcir = 0x7f0700af;

    public static int dragfelicirc = 0x7f0700b0;

    public static int dragmiedcir = 0x7f0700b1;

    public static int dragolotin_cabeza = 0x7f0700b2;

    public static int dragolotin_consejo = 0x7f0700b3;

    public static int dragolotincompletodesagrado = 0x7f0700b4;

    public static int dragolotincompletoenojado = 0x7f0700b5;

    public static int dragolotincompletofeliz = 0x7f0700b6;

    public static int dragolotincompletomiedo = 0x7f0700b7;

    public static int dragolotincompletosorpresa = 0x7f0700b8;

    public static int dragolotincompletotriste = 0x7f0700b9;

    public static int dragolotinconcentrado = 0x7f0700ba;

    public static int dragolotinexhala = 0x7f0700bb;

    public static int dragolotinfeli = 0x7f0700bc;

    public static int dragolotinfestejando = 0x7f0700bd;

    public static int dragolotininhala = 0x7f0700be;

    public static int dragolotinqph = 0x7f0700bf;

    public static int dragsorcir = 0x7f0700c0;

    public static int dragtriscir = 0x7f0700c1;

    public static int engrane1 = 0x7f0700c2;

    public static int engrane2 = 0x7f0700c3;

    public static int engrane3 = 0x7f0700c4;

    public static int enojado_background = 0x7f0700c5;

    public static int feliz_background = 0x7f0700c6;

    public static int fondo = 0x7f0700c7;

    public static int fondocuento2 = 0x7f0700c8;

    public static int fondocuestionario = 0x7f0700c9;

    public static int fondocuestionario1 = 0x7f0700ca;

    public static int fondocuestionario2 = 0x7f0700cb;

    public static int fondohistoria = 0x7f0700cc;

    public static int fondojuego1 = 0x7f0700cd;

    public static int fondojuego2 = 0x7f0700ce;

    public static int fondolecciones = 0x7f0700cf;

    public static int fondomadera = 0x7f0700d0;

    public static int fondomemorama = 0x7f0700d1;

    public static int fondotutorial = 0x7f0700d2;

    public static int ic_arrow_back_circle_outline = 0x7f0700d4;

    public static int ic_launcher_background = 0x7f0700de;

    public static int ic_launcher_foreground = 0x7f0700df;

    public static int ic_launcher_newicon_background = 0x7f0700e0;

    public static int ic_launcher_newicon_circle_background = 0x7f0700e1;

    public static int iconoapp = 0x7f0700ea;

    public static int iconoavatar = 0x7f0700eb;

    public static int iconoconsejo = 0x7f0700ec;

    public static int iconodiario = 0x7f0700ed;

    public static int iconojuegos = 0x7f0700ee;

    public static int iconologros = 0x7f0700ef;

    public static int iconosorpresa = 0x7f0700f0;

    public static int iconotutorial = 0x7f0700f1;

    public static int infinitocamino2 = 0x7f0700f3;

    public static int libroabierto = 0x7f0700f4;

    public static int logotuemocionblanco = 0x7f0700f5;

    public static int medalla = 0x7f07010b;

    public static int miedo_background = 0x7f07010c;

    public static int novisible = 0x7f070140;

    public static int ojitos = 0x7f070141;

    public static int pieza1 = 0x7f070142;

    public static int pieza2 = 0x7f070143;

    public static int pieza3 = 0x7f070144;

    public static int pieza4 = 0x7f070145;

    public static int pieza5 = 0x7f070146;

    public static int pieza6 = 0x7f070147;

    public static int pieza7 = 0x7f070148;

    public static int pieza8 = 0x7f070149;

    public static int pieza9 = 0x7f07014a;

    public static int planta0 = 0x7f07014b;

    public static int planta1 = 0x7f07014c;

    public static int planta2 = 0x7f07014d;

    public static int question_background = 0x7f07014e;

    public static int reversocarta = 0x7f07014f;

    public static int rounded_button = 0x7f070150;

    public static int rounded_button_ripple = 0x7f070151;

    public static int rounded_buttonb = 0x7f070152;

    public static int salir = 0x7f070153;

    public static int shadow_button = 0x7f070154;

    public static int sorpresa_background = 0x7f070155;

    public static int trianguloderecha = 0x7f070159;

    public static int trianguloizquierda = 0x7f07015a;

    public static int triste_background = 0x7f07015b;

    public static int visible = 0x7f07015c;

    private drawable() {}
  }

  public static final class font {
    public static int helloavocado = 0x7f080000;

    public static int sunnyspells = 0x7f080001;

    public static int supersnack = 0x7f080002;

    private font() {}
  }

  public static final class id {
    public static int EditDiario = 0x7f090004;

    public static int EditDiary = 0x7f090005;

    public static int TutorialButton = 0x7f090010;

    public static int UserName = 0x7f090011;

    public static int activitiesButton = 0x7f090049;

    public static int activity_cuento = 0x7f09004b;

    public static int activity_cuestionario = 0x7f09004c;

    public static int activity_juego1_atrapa = 0x7f09004d;

    public static int activity_logros = 0x7f09004e;

    public static int activity_memorama = 0x7f09004f;

    public static int activity_puzzle = 0x7f090050;

    public static int activity_respira = 0x7f090051;

    public static int actsorpBtn = 0x7f090052;

    public static int actualContrasena = 0x7f090053;

    public static int backButtonConsejo = 0x7f090068;

    public static int backButtonCuento = 0x7f090069;

    public static int backButtonCuestionario = 0x7f09006a;

    public static int backButtonDiary = 0x7f09006b;

    public static int backButtonLogros = 0x7f09006c;

    public static int backButtonMP = 0x7f09006d;

    public static int backButtonModulos = 0x7f09006e;

    public static int backButtonRegistro = 0x7f09006f;

    public static int backButtonRestart = 0x7f090070;

    public static int backButtonSendEmail = 0x7f090071;

    public static int backButtonTemas = 0x7f090072;

    public static int backButtonTutorial = 0x7f090073;

    public static int bolita = 0x7f09007a;

    public static int btnAgregarNota = 0x7f090080;

    public static int btnBorrarNota = 0x7f090081;

    public static int btnCalendar = 0x7f090082;

    public static int btnCalendarMonth = 0x7f090083;

    public static int btnCalendarNextMonth = 0x7f090084;

    public static int btnCalendarPreviousMonth = 0x7f090085;

    public static int btnCambiaContra = 0x7f090086;

    public static int btnCancel = 0x7f090087;

    public static int btnCompletado = 0x7f090088;

    public static int btnConfirm = 0x7f090089;

    public static int btnDes = 0x7f09008a;

    public static int btnEmpezarJuego = 0x7f09008b;

    public static int btnEno = 0x7f09008c;

    public static int btnEnviarCuestionario = 0x7f09008d;

    public static int btnFel = 0x7f09008e;

    public static int btnIngresar = 0x7f09008f;

    public static int btnLeidoCuento = 0x7f090090;

    public static int btnMie = 0x7f090091;

    public static int btnRegistrar = 0x7f090092;

    public static int btnRegresaMenu = 0x7f090093;

    public static int btnReiniciar = 0x7f090094;

    public static int btnSaveNote = 0x7f090095;

    public static int btnSor = 0x7f090096;

    public static int btnTri = 0x7f090097;

    public static int btnclavetutorvis = 0x7f090098;

    public static int btnconfirmcontrasenavis = 0x7f090099;

    public static int btncontrasenavis = 0x7f09009a;

    public static int btncontrasenavis2 = 0x7f09009b;

    public static int btncontrasenavis3 = 0x7f09009c;

    public static int btnpasswvislogin = 0x7f09009d;

    public static int calendarDayContainer = 0x7f0900a0;

    public static int calendarDayText = 0x7f0900a1;

    public static int calendarGridView = 0x7f0900a2;

    public static int caminoInfinito = 0x7f0900a4;

    public static int caraDesagrado = 0x7f0900a6;

    public static int caraEnojado = 0x7f0900a7;

    public static int caraFeliz = 0x7f0900a8;

    public static int caraMiedo = 0x7f0900a9;

    public static int caraSorpresa = 0x7f0900aa;

    public static int caraTriste = 0x7f0900ab;

    public static int centerView = 0x7f0900b0;

    public static int cestoImageV = 0x7f0900b3;

    public static int changePassword = 0x7f0900b7;

    public static int conceptos_tema = 0x7f0900c4;

    public static int confirmNuevContrasena = 0x7f0900c5;

    public static int confirmPasswordRegMessage = 0x7f0900c6;

    public static int consejo = 0x7f0900c8;

    public static int consejoBtn = 0x7f0900c9;

    public static int contadorDesagrado = 0x7f0900cc;

    public static int contadorEnojo = 0x7f0900cd;

    public static int contadorFeliz = 0x7f0900ce;

    public static int contadorMiedo = 0x7f0900cf;

    public static int contadorSorpresa = 0x7f0900d0;

    public static int contadorTriste = 0x7f0900d1;

    public static int controller_icon = 0x7f0900d7;

    public static int desagradoDot = 0x7f0900e7;

    public static int diarioBtn = 0x7f0900ee;

    public static int dragolotinCentro = 0x7f0900fe;

    public static int dragolotinConsejo = 0x7f0900ff;

    public static int editConfirmPassword = 0x7f090106;

    public static int editKey = 0x7f090107;

    public static int editName = 0x7f090108;

    public static int editPassword = 0x7f090109;

    public static int editTextContra = 0x7f09010a;

    public static int editTextPasswordlogin = 0x7f09010b;

    public static int editTextRusuario = 0x7f09010c;

    public static int editUser = 0x7f09010d;

    public static int editUserlogin = 0x7f09010e;

    public static int editkey = 0x7f090111;

    public static int enlaceRecuperar = 0x7f090116;

    public static int enojadoDot = 0x7f090117;

    public static int exitBtnJuegoAtrapa = 0x7f09011b;

    public static int exitBtnJuegoMemo = 0x7f09011c;

    public static int exitBtnJuegoPuzzle = 0x7f09011d;

    public static int exitBtnJuegoRespira = 0x7f09011e;

    public static int exitConfirmation = 0x7f09011f;

    public static int exitMessage = 0x7f090120;

    public static int fechaNota = 0x7f090125;

    public static int feelingImage = 0x7f090126;

    public static int felizDot = 0x7f090127;

    public static int gridLayoutMemorama = 0x7f09013d;

    public static int imageButton = 0x7f090150;

    public static int imgConcepto1 = 0x7f090151;

    public static int imgConcepto2 = 0x7f090152;

    public static int imgConcepto3 = 0x7f090153;

    public static int imgConcepto4 = 0x7f090154;

    public static int imgCuento1 = 0x7f090155;

    public static int imgCuento2 = 0x7f090156;

    public static int imgCuento3 = 0x7f090157;

    public static int imgExhala = 0x7f090158;

    public static int imgInhala = 0x7f090159;

    public static int instrRecuperar = 0x7f09015f;

    public static int instruction_icon = 0x7f090160;

    public static int leccion1Btn = 0x7f09016a;

    public static int leccion2Btn = 0x7f09016b;

    public static int leccion3Btn = 0x7f09016c;

    public static int libroimg = 0x7f090170;

    public static int linearPreguntasDinamicas = 0x7f090174;

    public static int llmainTemas = 0x7f090177;

    public static int logroImg = 0x7f090178;

    public static int logrosBtn = 0x7f090179;

    public static int mainActivities = 0x7f09017b;

    public static int mainCalendar = 0x7f09017c;

    public static int mainChangePassword = 0x7f09017d;

    public static int mainDiary = 0x7f09017e;

    public static int mainLogin = 0x7f09017f;

    public static int mainMenu = 0x7f090180;

    public static int mainModulos = 0x7f090181;

    public static int mainRegister = 0x7f090182;

    public static int mainRestart = 0x7f090183;

    public static int mainSendEmail = 0x7f090184;

    public static int mainTemas = 0x7f090185;

    public static int miedoDot = 0x7f0901a1;

    public static int nameRegMessage = 0x7f0901c2;

    public static int noteText = 0x7f0901d2;

    public static int noteTextView = 0x7f0901d3;

    public static int notesLayout = 0x7f0901d4;

    public static int notesRecyclerView = 0x7f0901d5;

    public static int nuevaContrasena = 0x7f0901d9;

    public static int parentTokenRegMessage = 0x7f0901f3;

    public static int passwordConfirmMessage = 0x7f0901f5;

    public static int passwordCurrentMessage = 0x7f0901f6;

    public static int passwordMessage = 0x7f0901f7;

    public static int passwordNewMessage = 0x7f0901f8;

    public static int passwordRegMessage = 0x7f0901f9;

    public static int recuperarBoton = 0x7f090209;

    public static int recuperarTitulo = 0x7f09020a;

    public static int recyclerLogros = 0x7f09020b;

    public static int registerButton = 0x7f09020c;

    public static int rgOpciones = 0x7f09020f;

    public static int sabermasBtn = 0x7f090216;

    public static int scrollConceptos = 0x7f09021d;

    public static int scrollCuento = 0x7f09021e;

    public static int scrollCuestionario = 0x7f09021f;

    public static int scrollViewCalendar = 0x7f090223;

    public static int scrollViewDiario = 0x7f090224;

    public static int scrollViewMenuActividades = 0x7f090225;

    public static int scrollViewMenuModulos = 0x7f090226;

    public static int scrollViewRegistro = 0x7f090227;

    public static int selectedDateText = 0x7f090235;

    public static int sorpresaDot = 0x7f090245;

    public static int tVConsejo = 0x7f09025e;

    public static int tVCuentaRegresiva = 0x7f09025f;

    public static int tVEmocionAtrapar = 0x7f090260;

    public static int tVVidas = 0x7f090261;

    public static int tVnombreLogro = 0x7f090262;

    public static int tVquepuedo = 0x7f090263;

    public static int tVsabiasque = 0x7f090264;

    public static int tVtitlequepuedo = 0x7f090265;

    public static int tVtitlesabiasque = 0x7f090266;

    public static int tdeqphBtn = 0x7f090275;

    public static int tdesabiasBtn = 0x7f090276;

    public static int textView = 0x7f09027e;

    public static int tizqphBtn = 0x7f09028c;

    public static int tizsabiasBtn = 0x7f09028d;

    public static int tristeDot = 0x7f09029d;

    public static int tvContenidoConcepto1 = 0x7f09029e;

    public static int tvContenidoConcepto2 = 0x7f09029f;

    public static int tvContenidoConcepto3 = 0x7f0902a0;

    public static int tvContenidoConcepto4 = 0x7f0902a1;

    public static int tvContenidoConcepto5 = 0x7f0902a2;

    public static int tvContenidoCuento1 = 0x7f0902a3;

    public static int tvContenidoCuento2 = 0x7f0902a4;

    public static int tvContenidoCuento3 = 0x7f0902a5;

    public static int tvFinCuento = 0x7f0902a6;

    public static int tvInstruccionesParte1 = 0x7f0902a7;

    public static int tvInstruccionesParte2 = 0x7f0902a8;

    public static int tvMensaje = 0x7f0902a9;

    public static int tvMensajePuntuacion = 0x7f0902aa;

    public static int tvMensajePuntuacion_2 = 0x7f0902ab;

    public static int tvPregunta = 0x7f0902ac;

    public static int tvPuntos = 0x7f0902ad;

    public static int tvPuntuacion = 0x7f0902ae;

    public static int tvTituloCuento = 0x7f0902af;

    public static int tvTituloEmocion = 0x7f0902b0;

    public static int tvTituloEmocionCuestionario = 0x7f0902b1;

    public static int tvtituloConsejo = 0x7f0902b2;

    public static int tvtituloEmocion = 0x7f0902b3;

    public static int txtCurrentMonth = 0x7f0902b4;

    public static int txtNota = 0x7f0902b5;

    public static int userMessage = 0x7f0902bb;

    public static int userRegMessage = 0x7f0902bc;

    public static int videoTutorial = 0x7f0902bf;

    public static int video_tutorial = 0x7f0902c0;

    private id() {}
  }

  public static final class layout {
    public static int activity_calendar_month = 0x7f0c001c;

    public static int activity_calendar_week = 0x7f0c001d;

    public static int activity_change_password = 0x7f0c001e;

    public static int activity_conceptos_tema2 = 0x7f0c001f;

    public static int activity_consejo = 0x7f0c0020;

    public static int activity_cuento_tema1 = 0x7f0c0021;

    public static int activity_cuestionario_tema3 = 0x7f0c0022;

    public static int activity_diary = 0x7f0c0023;

    public static int activity_edit_diary_entry = 0x7f0c0024;

    public static int activity_juego1_atrapa = 0x7f0c0025;

    public static int activity_juego2_respira = 0x7f0c0026;

    public static int activity_juego3_puzzle = 0x7f0c0027;

    public static int activity_juego4_memorama = 0x7f0c0028;

    public static int activity_login = 0x7f0c0029;

    public static int activity_logros = 0x7f0c002a;

    public static int activity_main_menu = 0x7f0c002b;

    public static int activity_menu_actividades = 0x7f0c002c;

    public static int activity_menu_modulos = 0x7f0c002d;

    public static int activity_menu_temas = 0x7f0c002e;

    public static int activity_registration = 0x7f0c002f;

    public static int activity_restart = 0x7f0c0030;

    public static int activity_send_email = 0x7f0c0031;

    public static int activity_video_tutorial = 0x7f0c0032;

    public static int dialog_calificacion_recibida = 0x7f0c0043;

    public static int dialog_cierre_sesion = 0x7f0c0044;

    public static int dialog_fin_de_juego = 0x7f0c0045;

    public static int dialog_instrucciones = 0x7f0c0046;

    public static int item_calendar_day = 0x7f0c0049;

    public static int item_logro = 0x7f0c004a;

    public static int item_nota_lista = 0x7f0c004b;

    public static int item_note = 0x7f0c004c;

    public static int item_pregunta = 0x7f0c004d;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_newicon = 0x7f0e0001;

    public static int ic_launcher_newicon_circle = 0x7f0e0002;

    public static int ic_launcher_newicon_circle_foreground = 0x7f0e0003;

    public static int ic_launcher_newicon_circle_round = 0x7f0e0004;

    public static int ic_launcher_newicon_dragolotin = 0x7f0e0005;

    public static int ic_launcher_newicon_round = 0x7f0e0006;

    public static int ic_launcher_round = 0x7f0e0007;

    private mipmap() {}
  }

  public static final class raw {
    public static int tutorial = 0x7f100000;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 0x7f11001c;

    public static int bienvenido = 0x7f11001e;

    public static int btn_iniciar_sesion = 0x7f110025;

    public static int btn_registrarse = 0x7f110026;

    public static int btn_regresar = 0x7f110027;

    public static int contrasena = 0x7f110035;

    public static int desc_login_bg = 0x7f110038;

    public static int email_sent = 0x7f11003a;

    public static int enviar_email = 0x7f11003b;

    public static int hint_contrasena = 0x7f110042;

    public static int hint_recuperausuario = 0x7f110043;

    public static int hint_usuario = 0x7f110044;

    public static int instruccionesDiario = 0x7f110048;

    public static int instruccionesRecuperar = 0x7f110049;

    public static int quiero_saber_m_s = 0x7f1100f0;

    public static int recuperarBoton = 0x7f1100f3;

    public static int recuperarTitulo = 0x7f1100f4;

    public static int title_activity_cambio_contrasena = 0x7f110100;

    public static int title_activity_correo_recuperacion = 0x7f110101;

    public static int title_activity_menu_principal = 0x7f110102;

    public static int title_activity_recuperar_contrasena = 0x7f110103;

    public static int title_activity_register = 0x7f110104;

    public static int usuario = 0x7f110107;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_TuEmocion = 0x7f120078;

    public static int DialogAnimation = 0x7f120123;

    public static int Instructions = 0x7f120127;

    public static int InstructionsTextBox = 0x7f120128;

    public static int SubTitles = 0x7f12019a;

    public static int TextBox = 0x7f120213;

    public static int TextInBoxesWhite = 0x7f120214;

    public static int Theme_TuEmocion = 0x7f12027e;

    public static int Titles = 0x7f1202f1;

    public static int UserName = 0x7f1202f2;

    public static int WhiteInstructions = 0x7f1202f3;

    public static int YellowButton = 0x7f120474;

    public static int backBoton = 0x7f120475;

    public static int calendarDays = 0x7f120476;

    public static int calendarWeekDays = 0x7f120477;

    public static int circulosEmociones = 0x7f120478;

    public static int conteoEmociones = 0x7f120479;

    public static int conteoNumeros = 0x7f12047a;

    public static int dialogText = 0x7f12047b;

    public static int errorMessage = 0x7f12047c;

    public static int eyeBoton = 0x7f12047d;

    public static int textoConcepto = 0x7f12047e;

    public static int textoCuento = 0x7f12047f;

    public static int tituloConcepto = 0x7f120480;

    public static int toastTextStyle = 0x7f120481;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f140000;

    public static int data_extraction_rules = 0x7f140001;

    public static int network_security_config = 0x7f140002;

    private xml() {}
  }
}
