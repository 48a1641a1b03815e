/*
 * Plays each mini-game through its own views and checks its end dialog, the achievement unlock and
 * the return to the activities menu. The games are catching faces, breathing, a sliding puzzle and
 * memory cards. It also checks the achievements screen. Every game opens for Ana with id 5, and
 * setUp primes an unlock reply; assertUnlocked then reads the body sent. Games show an
 * instructions dialog first, so start() idles the looper and presses its start button. Game time
 * moves only when the test advances the main looper's clock with idleFor, so timers and reveals
 * are stepped exactly.
 */
package com.example.tu_emocion

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import kotlin.math.abs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GamesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * The card back image is also the ninth puzzle image, index 8, which solve treats as the empty
     * cell.
     */
    private val back = R.drawable.reversocarta

    @Before
    fun setUp() {
        TestServer.reset()
        TestServer.reply("POST /desbloquearLogro", """{"status":"unlocked"}""")
    }

    /**
     * Returns the controller rather than the activity, so a test can drive pause, stop and destroy
     * itself.
     */
    private fun <T : Activity> launch(cls: Class<T>) =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("userName", "Ana").putExtra("userId", 5)).setup()

    private fun <T : Activity> open(cls: Class<T>): T = launch(cls).get()

    /** Opens a game and starts it from its instructions dialog. */
    private fun <T : Activity> start(cls: Class<T>): T = open(cls).also { startFromDialog() }

    private fun startFromDialog() {
        // Idling first lets pending start-up work run, so the instructions dialog is there when it
        // is fetched.
        looper.idle()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnEmpezarJuego).performClick()
    }

    /**
     * Null until the latest dialog has a tvMensaje view, which is how the tests tell that a game
     * has ended.
     */
    private fun endMessage() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvMensaje)?.text?.toString()

    private fun assertUnlocked(logro: String) {
        TestServer.settle()
        val body = JSONObject(TestServer.sent("POST /desbloquearLogro")!!)
        // Pairing both fields makes one assertion compare user 5 and the achievement name
        // together.
        assertEquals(5 to logro, body.getInt("id_usuario") to body.getString("logro"))
        assertEquals("¡Logro desbloqueado!", ShadowToast.getTextOfLatestToast())
    }

    /**
     * The drawable resource id the image was created from, read through Robolectric's shadow.
     */
    private fun ImageView.shown() = shadowOf(drawable).createdFromResId

    /** Basket under each falling face [take] accepts (is it the winner?), away from the others, to the end. */
    private fun playAtrapa(take: (Boolean) -> Boolean): List<String> {
        ShadowChoreographer.setPaused(true) // animation frames only as the clock moves
        val game = start(Juego1Atrapa::class.java)
        val area = game.findViewById<FrameLayout>(R.id.activity_juego1_atrapa)
        val cesto = game.findViewById<ImageView>(R.id.cestoImageV)
        val (puntos, vidas) = listOf(R.id.tvPuntos, R.id.tVVidas).map { game.findViewById<TextView>(it) }
        // The names are in the order of the faces' Int tags, so indexOf of the target's shown name
        // gives the winning tag.
        val winner = listOf("Desagrado", "Enojo", "Felicidad", "Miedo", "Sorpresa", "Tristeza")
            .indexOf(game.findViewById<TextView>(R.id.tVEmocionAtrapar).text.toString())
        val seen = mutableListOf<String>()
        // At most 3000 steps of 50 ms, 150 s of game time, before giving up.
        repeat(3000) {
            // Once the end dialog shows, the distinct score texts seen so far are returned.
            if (endMessage() != null) return seen.also {
                ShadowChoreographer.setPaused(false) // and let the pending frame release the main looper
                looper.idleFor(Duration.ofMillis(100))
            }
            // Only children with an Int tag are faces. The lowest one (largest y) is picked among
            // those whose top is still at least 300 px above the basket's middle.
            val next = area.children.filter { it.tag is Int && it.y + 300 <= cesto.top + cesto.height / 2 }.maxByOrNull { it.y }
            if (next != null) cesto.x = when {
                take(next.tag == winner) -> next.x + 150 - cesto.width / 2
                // To dodge, the basket goes to the left edge when the face is more than a basket
                // width plus 20 px from it, and otherwise to the right edge.
                next.x > cesto.width + 20 -> 0f
                else -> (area.width - cesto.width).toFloat()
            }
            looper.idleFor(Duration.ofMillis(50))
            "${puntos.text} ${vidas.text}".let { if (seen.lastOrNull() != it) seen += it }
        }
        throw AssertionError("the game never ended")
    }

    /**
     * The qualifier gives a 1000 by 1400 px screen at mdpi, where one dp is one px.
     */
    @Test
    @Config(qualifiers = "w1000dp-h1400dp-mdpi")
    fun atrapaCatchingTheEmotionWinsAtFiftyPoints() {
        // Each caught target adds 10 points; the game ends at 50 with all three lives left.
        assertEquals(listOf(0, 10, 20, 30, 40, 50).map { "Puntos: $it Vidas: 3" }, playAtrapa { it })
        assertEquals("¡Fin del juego!", endMessage())
        assertUnlocked("Reflejos de ninja")
    }

    @Test
    @Config(qualifiers = "w1000dp-h1400dp-mdpi")
    fun atrapaThreeWrongFacesLoseTheGame() {
        // Each wrong face caught costs a life. Three end the game at zero, and no unlock request
        // is sent.
        assertEquals(listOf(3, 2, 1, 0).map { "Puntos: 0 Vidas: $it" }, playAtrapa { !it })
        assertEquals("¡Vuelve a intentar!", endMessage())
        assertNull(TestServer.sent("POST /desbloquearLogro"))
    }

    @Test
    @Config(qualifiers = "w1000dp-h1400dp-mdpi")
    fun atrapaThreeMissedWinningFacesLoseTheGame() {
        // Dodging everything also loses, because missed target faces cost lives as well.
        assertEquals(listOf(3, 2, 1, 0).map { "Puntos: 0 Vidas: $it" }, playAtrapa { false })
        assertEquals("¡Vuelve a intentar!", endMessage())
    }

    @Test
    fun exitButtonsCloseTheGameForTheMenu() {
        for ((cls, exit) in listOf(Juego1Atrapa::class.java to R.id.exitBtnJuegoAtrapa, Juego2Respira::class.java to R.id.exitBtnJuegoRespira,
                Juego3Puzzle::class.java to R.id.exitBtnJuegoPuzzle, Juego4Memorama::class.java to R.id.exitBtnJuegoMemo)) {
            val game = start(cls)
            game.findViewById<View>(exit).performClick()
            assertEquals(MenuActividades::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
            // The class name in the message tells which game stayed open.
            assertTrue(cls.simpleName, game.isFinishing)
        }
    }

    @Test
    fun respiraClosedBeforeTheEndShowsAndUnlocksNothing() {
        // The controller is kept so the activity can be destroyed mid-game.
        val game = launch(Juego2Respira::class.java)
        startFromDialog()
        looper.idleFor(Duration.ofSeconds(10))
        // Destroyed after 10 s, then 30 s more are run. Neither an end dialog nor an unlock may
        // come from the breathing timer afterwards.
        game.pause().stop().destroy()
        looper.idleFor(Duration.ofSeconds(30))
        assertNull(endMessage())
        assertNull(TestServer.sent("POST /desbloquearLogro"))
    }

    @Test
    fun respiraGuidesThirtySeconds() {
        val game = start(Juego2Respira::class.java)
        val cuenta = game.findViewById<TextView>(R.id.tVCuentaRegresiva)
        val (inhala, exhala) = listOf(R.id.imgInhala, R.id.imgExhala).map { game.findViewById<ImageView>(it) }
        // Samples the countdown and the inhale and exhale images once per simulated second for 29
        // seconds.
        val states = (1..29).map { looper.idleFor(Duration.ofSeconds(1)); cuenta.text.toString() to (inhala.visibility to exhala.visibility) }
        assertEquals((29 downTo 1).map { "$it" }, states.map { it.first })
        val images = states.map { it.second }
        // Repeated states are collapsed into runs. The runs must alternate, start with inhale
        // showing and number at least four, because a shorter list is compared with a four-long
        // expectation.
        val runs = images.filterIndexed { k, v -> k == 0 || v != images[k - 1] }
        assertEquals(List(maxOf(4, runs.size)) { if (it % 2 == 0) View.VISIBLE to View.GONE else View.GONE to View.VISIBLE }, runs)
        assertNull(endMessage())
        // The thirtieth second ends the game.
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals("¡Lo lograste!", endMessage())
        assertUnlocked("Maestro del aire")
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnRegresaMenu).performClick()
        val menu = shadowOf(game).nextStartedActivity
        assertEquals(MenuActividades::class.java.name, menu.component!!.className)
        // The menu gets back the same name and id the game was opened with.
        assertEquals("Ana" to 5, menu.getStringExtra("userName") to menu.getIntExtra("userId", 0))
    }

    private val piezas = listOf(R.drawable.pieza1, R.drawable.pieza2, R.drawable.pieza3, R.drawable.pieza4,
        R.drawable.pieza5, R.drawable.pieza6, R.drawable.pieza7, R.drawable.pieza8, back)

    /**
     * Reads the first nine children as indices into piezas, so a solved board reads 0 to 8 and 8
     * is the empty cell.
     */
    private fun board(grid: ViewGroup) = grid.children.take(9).map { piezas.indexOf((it as ImageView).shown()) }.toList()

    /** Breadth-first search over the 8-puzzle (8 = the empty cell): the cells to tap, in order. */
    private fun solve(start: List<Int>): List<Int> {
        val goal = (0..8).toList()
        // Each board reached maps to its predecessor and the cell tapped to reach it; the start
        // maps to itself with -1.
        val from = hashMapOf(start to (start to -1))
        val queue = ArrayDeque(listOf(start))
        while (goal !in from) {
            val b = queue.removeFirstOrNull() ?: throw AssertionError("unsolvable $start")
            val e = b.indexOf(8)
            // Neighbours of the empty index e: ±3 for the cells above and below, and ±1 only when
            // that does not cross a row end. For example, e = 3 gives 0, 6 and 4.
            for (c in listOf(e - 3, e + 3, if (e % 3 > 0) e - 1 else -1, if (e % 3 < 2) e + 1 else -1).filter { it in 0..8 }) {
                // Tapping cell c moves its piece into the empty slot and leaves c empty.
                val n = b.toMutableList().apply { this[e] = b[c]; this[c] = 8 }
                if (n !in from) { from[n] = b to c; queue += n }
            }
        }
        val taps = mutableListOf<Int>()
        var b = goal
        // Walks back from the goal, inserting each tapped cell at the front, so the taps come out
        // in playing order.
        while (b != start) from.getValue(b).let { (prev, c) -> taps.add(0, c); b = prev }
        return taps
    }

    @Test
    fun puzzleSolvedByTappingNeighboursOfTheEmptyCell() {
        val grid = start(Juego3Puzzle::class.java).findViewById<ViewGroup>(R.id.activity_puzzle)
        val shuffle = board(grid)
        // The board must be a permutation of 0 to 8 with exactly one empty cell.
        assertEquals((0..8).toList(), shuffle.sorted())
        for (c in solve(shuffle)) {
            assertNull(endMessage())
            grid.getChildAt(c).performClick()
        }
        assertEquals((0..8).toList(), board(grid))
        assertEquals("¡Felicidades, lo resolviste!", endMessage())
        assertUnlocked("As del puzzle")
    }

    @Test
    fun puzzleIgnoresCellsNotNextToTheEmptyOne() {
        val grid = start(Juego3Puzzle::class.java).findViewById<ViewGroup>(R.id.activity_puzzle)
        val shuffle = board(grid)
        val e = shuffle.indexOf(8)
        // Taps every cell whose grid distance to the empty cell is not 1: the empty cell itself at
        // 0, diagonals at 2, and farther cells, including the next index across a row end.
        for (c in (0..8).filter { abs(it / 3 - e / 3) + abs(it % 3 - e % 3) != 1 }) {
            grid.getChildAt(c).performClick() // itself, diagonal, across a row end, far
            assertEquals("tap on $c, empty $e", shuffle, board(grid))
        }
    }

    /**
     * Each grid child is a container whose first child is the card's image.
     */
    private fun cards(game: Activity) = game.findViewById<ViewGroup>(R.id.gridLayoutMemorama).children
        .map { (it as ViewGroup).getChildAt(0) as ImageView }.toList()

    /** Flips the cards in pairs (0,1), (2,3)… and returns the image each showed. */
    private fun learn(cards: List<ImageView>) = cards.chunked(2).flatMap { (a, b) ->
        a.performClick(); b.performClick()
        // After each pair is read, 1 s passes so a pair that does not match turns face down before
        // the next one.
        listOf(a.shown(), b.shown()).also { looper.idleFor(Duration.ofSeconds(1)) }
    }

    @Test
    fun memoramaMatchingAllPairs() {
        val cards = cards(start(Juego4Memorama::class.java))
        // All twelve cards start face down.
        assertEquals(List(12) { back }, cards.map { it.shown() })
        val faces = learn(cards)
        val images = listOf(R.drawable.carta1, R.drawable.carta2, R.drawable.carta3, R.drawable.carta4, R.drawable.carta5, R.drawable.carta6)
        // Six images, each appearing twice.
        assertEquals((images + images).sorted(), faces.sorted())
        // Grouping positions by image gives each pair's two positions as i and j.
        for ((i, j) in faces.indices.groupBy { faces[it] }.values) {
            cards[i].performClick(); cards[j].performClick()
            looper.idleFor(Duration.ofSeconds(1))
        }
        assertEquals(faces, cards.map { it.shown() })
        assertEquals("¡Felicidades! Completaste el memorama.", endMessage())
        assertUnlocked("Fresca memoria")
    }

    @Test
    fun memoramaKeepsPairsTurnsBackOthersAndLocksDuringTheReveal() {
        val cards = cards(start(Juego4Memorama::class.java))
        val faces = learn(cards)
        // After learn, only pairs that happened to sit side by side stay face up; the rest are
        // listed here.
        val down = cards.indices.filter { cards[it].shown() == back }
        // x and its partner y are both face down, and z shows a different image.
        val x = down[0]
        val y = down.first { it != x && faces[it] == faces[x] }
        val z = down.first { faces[it] != faces[x] }
        cards[x].performClick(); cards[z].performClick(); cards[y].performClick() // the third tap is ignored
        assertEquals(listOf(faces[x], faces[z], back), listOf(x, z, y).map { cards[it].shown() })
        // At 900 ms the mismatched pair is still showing; by 1000 ms all three are face down.
        looper.idleFor(Duration.ofMillis(900))
        assertEquals(listOf(faces[x], faces[z]), listOf(x, z).map { cards[it].shown() })
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(listOf(back, back, back), listOf(x, z, y).map { cards[it].shown() })
        // After the reveal, clicks are accepted again, and x with y is a match that stays up.
        cards[x].performClick(); cards[y].performClick()
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(faces[x], faces[x]), listOf(x, y).map { cards[it].shown() })
    }

    @Test
    fun logrosShowsMedalsAndDescriptionsOfCompletedOnes() {
        // One achievement is completed and one is not.
        TestServer.reply("GET /logros/5", """[{"id_usuario":5,"logro":"Primer inicio de sesión","completado":1},
            {"id_usuario":5,"logro":"Fresca memoria","completado":0}]""")
        val recycler = open(Logros::class.java).findViewById<RecyclerView>(R.id.recyclerLogros)
        TestServer.settle()
        // Measuring and laying out at 400 px square binds the rows so their views can be read.
        val size = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY)
        recycler.measure(size, size)
        recycler.layout(0, 0, 400, 400)
        assertEquals(3, (recycler.layoutManager as GridLayoutManager).spanCount)
        val items = (0..1).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
        // The medal shows for the completed achievement and stays INVISIBLE for the other.
        assertEquals(listOf("Primer inicio de sesión" to View.VISIBLE, "Fresca memoria" to View.INVISIBLE),
            items.map { it.findViewById<TextView>(R.id.tVnombreLogro).text.toString() to it.findViewById<View>(R.id.logroImg).visibility })
        // Tapping an incomplete achievement opens no dialog.
        items[1].performClick()
        assertNull(ShadowDialog.getLatestDialog())
        items[0].performClick()
        // The expected text comes from the app's own asset, keyed by achievement name.
        val descriptions = JSONObject(app.assets.open("logros_descripciones.json").bufferedReader().use { it.readText() })
        assertEquals(descriptions.getString("Primer inicio de sesión"),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun logrosServerError() {
        // A 500 answer with an empty body gives a toast that carries the code.
        TestServer.reply("GET /logros/5", "", code = 500)
        open(Logros::class.java)
        TestServer.settle()
        assertEquals("Error al obtener logros. Código: 500", ShadowToast.getTextOfLatestToast())
    }
}
