// Stand-in for the app's REST server (the real one is not part of the project):
// serves the calls the app makes (network/ApiService.kt), keeping its data in memory.
// Mail is an outside service, so the recovery mail is written to standard output.
// Start: node stubs/server.js (127.0.0.1, port 3000 or env PORT; Node built-ins only)
const http = require('http');

const LOGROS = ['Primer inicio de sesión', 'Reflejos de ninja', 'Maestro del aire', 'As del puzzle', 'Fresca memoria'];
const users = [], notas = [], actividades = [], unlocked = new Set();
let lastNota = 0; // notes can be deleted, so not notas.length
const user = (nusuario) => users.find((u) => u.nusuario === nusuario);
const fail = (status, message) => [status, { message }];

function update(n, b) { // for both note updates
  if (!n) return fail(404, 'Nota no encontrada');
  Object.assign(n, { nota: b.nota, id_emocion: b.id_emocion ?? null });
  return [200, n];
}

// 'METHOD /path' (numeric last segment -> :id): handler(body, id) returns [status, reply]
const routes = {
  'POST /loginm': (b) => {
    const u = user(b.nusuario);
    return u && u.contrasena === b.contrasena ? [200, { nusuario: u.nusuario, contrasena: u.contrasena }]
      : fail(401, 'Usuario o contraseña incorrectos');
  },
  'POST /insertar': (b) => {
    const { nombre, nusuario, contrasena, codigo_enlace } = b;
    if (user(nusuario)) return fail(409, 'El usuario ya existe');
    const u = { id_usuario: users.length + 1, nombre, nusuario, contrasena, codigo_enlace };
    users.push(u);
    return [201, u];
  },
  'POST /sendRecoveryEmail': (b) => {
    const u = user(b.nusuario);
    if (!u) return fail(404, 'Usuario no encontrado');
    u.contrasena = b.nuevaContrasenaCifrada;
    console.log(`[correo] Para: tutor con código de enlace ${u.codigo_enlace}\n` +
      `[correo] La nueva contraseña de ${u.nusuario} es: ${b.nuevaContrasenaSinCifrar}`);
    return [200, { message: 'Correo enviado' }];
  },
  'POST /cambiacontra': (b) => {
    const u = user(b.nusuario);
    if (!u) return fail(404, 'Usuario no encontrado');
    if (u.contrasena !== b.contrasena) return fail(401, 'Contraseña actual incorrecta');
    u.contrasena = b.nuevaContrasena;
    return [200, b];
  },
  'POST /obtenerId': (b) => {
    const u = user(b.nusuario);
    return u ? [200, { success: true, message: 'Usuario encontrado', id: u.id_usuario }]
      : [404, { success: false, message: 'Usuario no encontrado', id: 0 }];
  },
  'POST /desbloquearLogro': (b) => {
    const key = `${b.id_usuario}|${b.logro}`, had = unlocked.has(key);
    unlocked.add(key);
    return [200, { status: had ? 'already_unlocked' : 'unlocked' }];
  },
  'GET /logros/:id': (b, id) => [200, LOGROS.map((logro) =>
    ({ id_usuario: id, logro, completado: unlocked.has(`${id}|${logro}`) ? 1 : 0 }))],
  'POST /completarActividad': (b) => {
    const { id_usuario, id_emocion, actividad, progreso } = b;
    actividades.push({ id_actividad: actividades.length + 1, actividad, progreso, id_usuario, id_emocion });
    return [200, { success: true, message: 'Actividad registrada', progreso }];
  },
  'POST /insertarNota': (b) => {
    const { id_usuario, fecha, id_emocion = null, nota } = b;
    const n = { id_nota: ++lastNota, id_usuario, fecha: String(fecha).slice(0, 10), id_emocion, nota };
    notas.push(n);
    return [201, n];
  },
  'GET /diario/obtenerNotas/:id': (b, id) => [200, notas.filter((n) => n.id_usuario === id)],
  'PUT /diario/actualizarNota': (b) => update(notas.find((n) => n.id_nota === b.id_nota), b),
  'PUT /api/diario/:id': (b, id) => update(notas.find((n) => n.id_nota === b.id_nota && n.id_usuario === id), b),
  'DELETE /api/diario/:id': (b, id) => {
    const i = notas.findIndex((n) => n.id_nota === id);
    if (i < 0) return fail(404, 'Nota no encontrada');
    notas.splice(i, 1);
    return [204];
  },
};

http.createServer((req, res) => {
  const [, path, id] = req.url.split('?')[0].match(/^(.*?)(?:\/(\d+))?$/);
  const route = routes[`${req.method} ${path}${id ? '/:id' : ''}`];
  let data = '';
  req.setEncoding('utf8').on('data', (chunk) => { data += chunk; }).on('end', () => {
    let body = {};
    if (req.method === 'POST' || req.method === 'PUT') try { body = JSON.parse(data); } catch { body = null; }
    const [status, reply] = !route ? fail(404, 'Ruta no encontrada')
      : !body || typeof body !== 'object' || Array.isArray(body) ? fail(400, 'JSON no válido') : route(body, Number(id));
    res.writeHead(status, reply ? { 'Content-Type': 'application/json' } : {});
    res.end(reply && JSON.stringify(reply));
  });
}).listen(Number(process.env.PORT) || 3000, '127.0.0.1', function () {
  console.log(`Listening on http://127.0.0.1:${this.address().port}`);
});
