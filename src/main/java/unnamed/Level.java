/*
 * Runs one level of a game in which targets appear in a 3×3 grid of zones over a tiled map and are
 * shot. The constructor builds the map, the zone grid, the spawn list, a per-level prop and the
 * intro visuals. update steps a phase machine (INTRO, HOLDOFF, ACTION, WIN, FINISH) driven by one
 * shared timer that each transition sets back to 0, and paint draws the scene and intro graphics
 * for the current phase. shootZone, blastZones and applyPenalty act on each zone's target and feed
 * the down count that checkProgress compares with the win target. Scene sprites, enemy and
 * innocent type rolls and the music players are created only when intro substate 0 ends, so the
 * shooting methods rely on that step having run.
 */
package unnamed;

import framework.Game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import secret.SecretAgent;

public final class Level {

    /**
     * Index 0..3 into every per-level table and switch in this class; any other value leaves
     * loadMap with a null array.
     */
    private int levelType;
    /**
     * Holds one of the PHASE_* values; updateState returns it after each step and getPhase exposes
     * it.
     */
    private int phase;
    private GameplayScreen screen;
    private TiledLayer map;
    private LayerManager frontLayer;
    private LayerManager midLayer;
    private LayerManager backLayer;
    /**
     * The nine grid cells, indexed row * 3 + column, so zones[5] is the middle row, right column.
     * Shots, blasts, ticks and penalties go to whatever target a zone holds.
     */
    private SpawnPoint[] zones;

    /**
     * Scratch list, emptied and refilled on every spawn attempt from the zoneList entries that
     * report isFree.
     */
    private Vector freeZones;
    /**
     * Zones where actors may spawn on this level. The zones that receive a fixed prop (8 on level
     * 0, 1 on level 1, 2 on level 2) are not in the list for that level.
     */
    private Vector zoneList;
    /**
     * Actor layers chosen by getLayer from a zone's row: the top row goes here, the middle row to
     * objectLayer (which also holds the props), the bottom row to overlayLayer.
     */
    private LayerManager bgLayer;
    private LayerManager objectLayer;
    private LayerManager overlayLayer;
    /**
     * Sized to the enemy quota in rollEnemies; checkProgress uses its length as the number of
     * downs needed to win.
     */
    private EnemyActor[] enemies;

    /**
     * One pre-rolled enemy type per spawn slot, read in order using enemyCount as the index when
     * ACTION spawns an enemy.
     */
    private int[] enemyTypes;
    private int[] innocentTypes;
    /**
     * Enemies spawned so far. Besides limiting spawns to the quota, it sets the stage thresholds
     * in checkProgress.
     */
    private int enemyCount;
    private int innocentCount;
    private BossActor boss;
    /**
     * Targets put down: incremented when hit or blast returns status 2 or 4, and reset by
     * rollEnemies.
     */
    private int downCount;
    /**
     * Per-level counts, indexed by levelType. Level 3 spawns no enemies and relies on the boss.
     */
    private static final int[] enemyQuotas = {32, 36, 40, 0};
    private static final int[] innocentQuotas = {8, 10, 10, 0};
    private static final boolean[] hasBoss = {false, false, false, true};
    /**
     * Percent weights for enemy types 0..5, one row per level type. Rows 0–2 each sum to 100, so
     * any dice below 100 stops rollEnemies by column 5. Row 3 is all zero and is never read,
     * because level type 3 has a quota of 0.
     */
    private static final int[][] enemyWeights = {
        {100, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 100},
        {0, 0, 0, 0, 100, 0},
        {0, 0, 0, 0, 0, 0}
    };
    /**
     * Percent weights for innocent type 0 or 1, one row per level type.
     */
    private static final int[][] innocentWeights = {
        {100, 0},
        {0, 100},
        {100, 0},
        {100, 0}
    };
    /**
     * Shared tick counter for every phase. Each phase change sets it to 0, and in ACTION it
     * measures the ticks since the last spawn attempt that found a free zone.
     */
    private int timer;
    /**
     * Ticks between spawns for stages 0..3; for example, stage 2 waits 10 ticks. The random bonus
     * in ACTION can shorten the wait and applyPenalty lengthens it.
     */
    private static final int[] stageDelays = {20, 15, 10, 5};
    /**
     * Ranges 0..3. checkProgress raises it when enemyCount reaches 10, 18 or 25, and it indexes
     * both stageDelays and the boss chance table.
     */
    private int stage;
    /**
     * Intro sub-step: 0 fades the zones in, 1 grows the grid lines and reveals labels, 2 retracts
     * the lines and hides the labels.
     */
    private int substate;
    /**
     * One label sprite per zone, each showing one frame of quadrants.png; endIntro clears the
     * array entries.
     */
    private Sprite[] introAreas;
    /**
     * Index of the last zone whose label was shown (substate 1) or hidden (substate 2); -1 means
     * none yet.
     */
    private int introFrame;
    /**
     * One fade rectangle covering each zone. refs points at the same array, typed as Stage, for
     * painting and stepping.
     */
    private FadeSprite[] inkAreas;
    private Stage[] refs;
    /**
     * Start and end x of grid line L0, which is horizontal at introLine0Y. Substate 1 moves the
     * end to the right and substate 2 moves the start, so the line first grows across and then
     * shrinks away.
     */
    private int introY0End, introY0;
    /**
     * Start (introY1) and end (introY1End) x of L1, which is horizontal at introLine1Y. The end
     * begins at minus the first column's width, so L1 appears about that width divided by
     * lineStepX ticks after L0.
     */
    private int introY1End, introY1;
    /**
     * Start and end y of the vertical line L2 at introLine2X, moved like L0 but by lineStepY.
     */
    private int introY2End, introY2;
    /**
     * Start and end y of the second vertical line at img1width. The end begins at minus the first
     * row's height, so this line appears later than L2.
     */
    private int introY3End, introY3;
    /**
     * Holds the x of the second vertical grid line, which is the right edge of zone 1.
     */
    private int img1width;
    /**
     * y of the first horizontal grid line, which is the bottom of row 0.
     */
    private int introLine0Y;
    /**
     * Per-tick growth of the horizontal lines, a thirteenth of the screen width by integer
     * division. For example, a 240 px screen gives 18 px, so a line crosses the screen in 14
     * ticks.
     */
    private int lineStepX;
    private int lineStepY;
    /**
     * y of the second horizontal grid line, which is the bottom of row 1.
     */
    private int introLine1Y;
    /**
     * x of the first vertical grid line, which is the right edge of zone 0.
     */
    private int introLine2X;
    /**
     * Created in loadAssets, or later by prefetchMusic when null; dispose closes it and sets it to
     * null.
     */
    private Player stageClearPlayer;
    private Player gameOverPlayer;

    /**
     * Builds the map, zone grid, spawn list, level prop and intro visuals, in that order. The
     * scene sprites, type rolls and music wait for loadAssets at the end of intro substate 0.
     */
    public Level(GameplayScreen con, int numFase) {
        screen = con;
        levelType = numFase;
        // Must run first, because all the zone geometry below is computed from the map's width and
        // height.
        loadMap();
        zones = new SpawnPoint[9];

        int W = map.getWidth();
        int H = map.getHeight();
        // The grid is cut at about one third and two thirds of the map size; FixedMath.multiply
        // scales the pixel size by the parsed fraction to give a pixel coordinate.
        int xdiv1 = FixedMath.multiply(W, FixedMath.parse("0.3333"));
        int xdiv2 = FixedMath.multiply(W, FixedMath.parse("0.6667"));
        int ydiv1 = FixedMath.multiply(H, FixedMath.parse("0.3333"));
        int ydiv2 = FixedMath.multiply(H, FixedMath.parse("0.6667"));
        // Per-zone anchor points, as fractions of the map size: one x per zone and one y per row
        // (enemy_y1 for the top row, enemy_y2 for the middle, enemy_y3 for the bottom).
        int enemy_x1 = FixedMath.multiply(W, FixedMath.parse("0.0966"));
        int enemy_y1 = FixedMath.multiply(H, FixedMath.parse("0.2591"));
        int enemy_x2 = FixedMath.multiply(W, FixedMath.parse("0.5227"));
        int enemy_y2 = FixedMath.multiply(H, FixedMath.parse("0.5000"));
        int enemy_x3 = FixedMath.multiply(W, FixedMath.parse("0.9091"));
        int enemy_y3 = FixedMath.multiply(H, FixedMath.parse("0.8273"));
        int enemy_x4 = FixedMath.multiply(W, FixedMath.parse("0.1363"));
        int enemy_x5 = FixedMath.multiply(W, FixedMath.parse("0.5341"));
        int enemy_x6 = FixedMath.multiply(W, FixedMath.parse("0.9034"));
        int enemy_x7 = FixedMath.multiply(W, FixedMath.parse("0.1648"));
        int enemy_x8 = FixedMath.multiply(W, FixedMath.parse("0.5398"));
        int enemy_x9 = FixedMath.multiply(W, FixedMath.parse("0.8352"));

        // Each zone receives left, top, right and bottom bounds, a value equal to its index and
        // its anchor point. The right column and bottom row end at the screen's edges rather than
        // the map's.
        zones[0] = new SpawnPoint(0, 0, xdiv1, ydiv1, 0, enemy_x1, enemy_y1);
        zones[1] = new SpawnPoint(xdiv1, 0, xdiv2, ydiv1, 1, enemy_x2, enemy_y1);
        zones[2] = new SpawnPoint(xdiv2, 0, screen.getWidth(), ydiv1, 2, enemy_x3, enemy_y1);
        zones[3] = new SpawnPoint(0, ydiv1, xdiv1, ydiv2, 3, enemy_x4, enemy_y2);
        zones[4] = new SpawnPoint(xdiv1, ydiv1, xdiv2, ydiv2, 4, enemy_x5, enemy_y2);
        zones[5] = new SpawnPoint(xdiv2, ydiv1, screen.getWidth(), ydiv2, 5, enemy_x6, enemy_y2);
        zones[6] = new SpawnPoint(0, ydiv2, xdiv1, screen.getHeight(), 6, enemy_x7, enemy_y3);
        zones[7] = new SpawnPoint(xdiv1, ydiv2, xdiv2, screen.getHeight(), 7, enemy_x8, enemy_y3);
        zones[8] = new SpawnPoint(xdiv2, ydiv2, screen.getWidth(), screen.getHeight(), 8, enemy_x9, enemy_y3);
        bgLayer = new LayerManager();
        objectLayer = new LayerManager();
        overlayLayer = new LayerManager();
        freeZones = new Vector();
        zoneList = new Vector();
        switch (levelType) {
            case 0:
                zoneList.addElement(zones[0]);
                zoneList.addElement(zones[1]);
                zoneList.addElement(zones[2]);
                zoneList.addElement(zones[3]);
                zoneList.addElement(zones[4]);
                zoneList.addElement(zones[5]);
                zoneList.addElement(zones[6]);
                zoneList.addElement(zones[7]);
                break;
            case 1:
                zoneList.addElement(zones[0]);
                zoneList.addElement(zones[2]);
                zoneList.addElement(zones[6]);
                zoneList.addElement(zones[7]);
                zoneList.addElement(zones[8]);
                break;
            case 2:
                zoneList.addElement(zones[3]);
                zoneList.addElement(zones[4]);
                zoneList.addElement(zones[5]);
                zoneList.addElement(zones[6]);
                zoneList.addElement(zones[7]);
                zoneList.addElement(zones[8]);
                break;
            case 3:
                zoneList.addElement(zones[3]);
                zoneList.addElement(zones[4]);
                zoneList.addElement(zones[5]);
                zoneList.addElement(zones[6]);
                zoneList.addElement(zones[7]);
                zoneList.addElement(zones[8]);
                break;
        }

        Explosion explosion;
        BouncingActor stroke;
        Dodger msgBox;
        // Level types 0–2 each place one fixed prop, set it as its zone's target and append it to
        // objectLayer, so shots, blasts and ticks sent to that zone reach it. Level type 3 places
        // none.
        switch (levelType) {

            case 0: // 01 -- 8
                explosion = new Explosion(ImageCache.load("/barrels.png"), screen, zones[8]);
                // Centred in zone 8: left = centreX − width / 2, so a centre of 150 and a width of
                // 40 give 130; the same formula is applied vertically.
                explosion.setPosition(zones[8].bounds.centerX() - explosion.getWidth() / 2, zones[8].bounds.centerY() - explosion.getHeight() / 2);

                zones[8].target = explosion;
                objectLayer.append(explosion);

                break;
            case 1: // 02 -- 1
                stroke = new BouncingActor(ImageCache.load("/lustre.png"), screen, zones[1]);
                // Centred horizontally over zone 1, at y 0, the top of the map.
                stroke.setPosition(zones[1].bounds.centerX() - stroke.getWidth() / 2, 0);

                zones[1].target = stroke;
                objectLayer.append(stroke);

                break;
            case 2: // 03 -- 2
                // Unlike the other props, this one receives the whole zone array rather than a
                // single zone.
                msgBox = new Dodger(ImageCache.load("/barrels2.png"), screen, zones);
                // Placed one pixel to the right of zone 2's right edge, level with its top.
                msgBox.setPosition(zones[2].bounds.right + 1, zones[2].bounds.top);
                zones[2].target = msgBox;
                objectLayer.append(msgBox);
                break;

        }
        // Runs last because it reads the finished zone bounds.
        initQuadrants();
    }

    /**
     * Closes both music players and clears the fields, so a second call does nothing; a later
     * prefetchMusic would create new players.
     */
    public final void dispose() {
        if (stageClearPlayer != null) {
            stageClearPlayer.close();
        }
        if (gameOverPlayer != null) {
            gameOverPlayer.close();
        }
        stageClearPlayer = gameOverPlayer = null;

    }

    /**
     * Called once, from intro substate 0. It builds three fresh scene layers with the props for
     * this level, rolls enemy and innocent types and creates both music players. Positions use the
     * screen width W and the map height H.
     */
    private void loadAssets() {
        Image img, img2;
        Sprite sprite, spr2;

        int W = screen.getWidth();
        int H = map.getHeight();

        frontLayer = new LayerManager();
        midLayer = new LayerManager();
        backLayer = new LayerManager();

        switch (levelType) {

            case 0: // 01

                sprite = new Sprite(ImageCache.load("/01box.png"));
                spr2 = new Sprite(ImageCache.load("/01boxes.png"));
                Sprite spr3 = new Sprite(ImageCache.load("/01jeep.png"));
                img = ImageCache.load("/01sandbags.png");
                Sprite sp = new Sprite(img);

                // Props are placed at fractions of the map height; right-aligned props use W minus
                // the image width as their x.
                sprite.setPosition(0, FixedMath.multiply(H, FixedMath.parse("0.7")));
                spr2.setPosition(FixedMath.multiply(W, FixedMath.parse("0.2727")), FixedMath.multiply(H, FixedMath.parse("0.1273")));
                spr3.setPosition(0, FixedMath.multiply(H, FixedMath.parse("0.3636")));
                sp.setPosition(W - img.getWidth(), FixedMath.multiply(H, FixedMath.parse("0.4091")));

                // paint draws backLayer last and frontLayer just after bgLayer, so this box covers
                // every actor, while spr2 sits behind the middle-row and bottom-row actors.
                backLayer.append(sprite);
                midLayer.append(spr3);
                frontLayer.append(spr2);
                midLayer.append(sp);

                break;

            case 1: // 02

                spr3 = new Sprite(ImageCache.load("/02stairs.png"));
                spr3.setPosition(0, FixedMath.multiply(H, FixedMath.parse("0.1727")));

                sprite = new Sprite(ImageCache.load("/02table.png"));
                sprite.setPosition(0, FixedMath.multiply(H, FixedMath.parse("0.6182")));

                frontLayer.append(spr3);
                backLayer.append(sprite);
                break;

            case 2: // 03

                img = ImageCache.load("/03treadmill.png");
                sprite = new Sprite(img);
                sprite.setPosition(W - img.getWidth(), FixedMath.multiply(H, FixedMath.parse("0.4091")));

                img2 = ImageCache.load("/03truck.png");
                spr2 = new Sprite(ImageCache.load("/03truck.png"));
                // Bottom-aligned with the map (y = map height − truck height); img2 supplies only
                // that height.
                spr2.setPosition(0, map.getHeight() - img2.getHeight());

                backLayer.append(spr2);
                midLayer.append(sprite);
                break;

            case 3: // 04

                sprite = new Sprite(ImageCache.load("/04truckboxes.png"));
                sprite.setPosition(0, FixedMath.multiply(H, FixedMath.parse("0.4091")));

                spr2 = new Sprite(ImageCache.load("/01box.png"));
                spr2.setPosition(0, FixedMath.multiply(map.getHeight(), FixedMath.parse("0.7")));

                midLayer.append(sprite);
                backLayer.append(spr2);
                break;

        }

        // The type rolls must happen before ACTION spawns read enemyTypes and innocentTypes;
        // rollEnemies also sets downCount back to 0.
        rollEnemies();
        rollInnocents();

        // Failures are only printed. A player left null is skipped by playMusic and created again
        // by prefetchMusic.
        try {
            stageClearPlayer = Manager.createPlayer(getClass().getResourceAsStream("/fasecompleta.mid"), "audio/midi");
            new RealizeTask(this, stageClearPlayer);

            gameOverPlayer = Manager.createPlayer(getClass().getResourceAsStream("/gameover.mid"), "audio/midi");
            new RealizeTask(this, gameOverPlayer);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }

    }

    /**
     * Prepares the intro visuals: a label sprite and a fade rectangle for each zone, plus the
     * positions and growth steps of the four grid lines.
     */
    private void initQuadrants() {

        Image img = Game.loadImage("/quadrants.png");
        introAreas = new Sprite[9];

        for (int x = 0; x < 9; x++) {
            // quadrants.png holds nine frames side by side, and frame x labels zone x. It is
            // centred in the zone, since img.getWidth() / 18 is half a frame's width.
            introAreas[x] = new Sprite(img, img.getWidth() / 9, img.getHeight());
            introAreas[x].setPosition(zones[x].bounds.centerX() - img.getWidth() / 18, zones[x].bounds.centerY() - img.getHeight() / 2);
            introAreas[x].setFrame(x);
            introAreas[x].setVisible(false);

            // The start ends of the grid lines begin at -1, just off the left or top edge.
            introY0End = -1;
            introY1 = -1;
            introY2End = -1;
            introY3End = -1;

        }

        inkAreas = new FadeSprite[9];
        for (int x = 0; x < 9; x++) {
            // Each fade rectangle covers its zone exactly, from the zone's top-left corner.
            inkAreas[x] = new FadeSprite(zones[x].bounds.width(), zones[x].bounds.height(), 0xffffff, 0xf);
            inkAreas[x].setPosition(zones[x].bounds.left, zones[x].bounds.top);
        }
        refs = inkAreas;

        // linhas da grade de quadrantes: duas horizontais e duas verticais
        introY0 = -1;
        introLine0Y = zones[0].bounds.bottom;

        introY1End = -zones[0].bounds.right;

        introLine1Y = zones[3].bounds.bottom;

        introLine2X = zones[0].bounds.right;
        introY2 = -1;

        img1width = zones[1].bounds.right;
        introY3 = -zones[0].bounds.bottom;
        lineStepX = screen.getWidth() / 13;
        lineStepY = screen.getHeight() / 13;

        // Setting introFrame to -1 and substate to 0 prepares the intro; reset does not change
        // either value.
        introFrame = -1;
        substate = 0;

    }

    /**
     * Builds the 8 × 11 TiledLayer from the level's short array. The tile sheet is seven tiles
     * wide, so the tile size is the image width / 7; for example, a 112 px sheet gives 16 px
     * tiles.
     */
    private void loadMap() {
        short[] displayArray = null;
        int cellSize = 0;
        Image imgmap = null;

        switch (levelType) {
            case 0:
                displayArray = Maps.level01;
                imgmap = ImageCache.load("/01.png");
                cellSize = imgmap.getWidth() / 7;
                break;
            case 1:
                displayArray = Maps.level02;
                imgmap = ImageCache.load("/02.png");
                cellSize = imgmap.getWidth() / 7;
                break;
            case 2:
                displayArray = Maps.level03;
                imgmap = ImageCache.load("/03.png");
                cellSize = imgmap.getWidth() / 7;
                break;
            case 3:
                displayArray = Maps.level04;
                imgmap = ImageCache.load("/04.png");
                cellSize = imgmap.getWidth() / 7;
                break;
        }

        int iW = 8;
        int iH = 11;

        map = new TiledLayer(iW, iH, imgmap, cellSize, cellSize);
        map.setPosition(0, 0);

        // Cells are filled row by row, so index 13 gives x 5, y 1; (i − x) / iW equals i / iW for
        // non-negative i.
        for (int i = 0; i < displayArray.length; i++) {
            int x = i % iW;
            int y = (i - x) / iW;
            map.setCell(x, y, displayArray[i]);
        }

    }

    /**
     * Draws a type for each enemy slot by cumulative weight: roll adds each column's weight, and
     * the first column whose running total exceeds the dice wins. With level 2's row
     * {0,0,0,0,100,0}, the total stays 0 through column 3 and reaches 100 at column 4, so any dice
     * below 100 gives type 4.
     */
    private void rollEnemies() {
        enemyCount = 0;
        enemies = new EnemyActor[enemyQuotas[levelType]];
        enemyTypes = new int[enemyQuotas[levelType]];
        for (int i = 0; i < enemyQuotas[levelType]; i++) {
            int roll = 0;
            int dice = RandomUtil.getInstance().nextRange(0, 99);
            for (int c = 0; c < 7; c++) {
                roll += enemyWeights[levelType][c];
                if (dice < roll) {
                    enemyTypes[i] = c;
                    break;
                }
            }
        }
        downCount = 0;
    }

    /**
     * Uses the same cumulative draw for the innocent slots. innocentCount restarts at 0 so
     * spawning begins from slot 0.
     */
    private void rollInnocents() {
        innocentCount = 0;
        innocentTypes = new int[innocentQuotas[levelType]];
        for (int i = 0; i < innocentQuotas[levelType]; i++) {
            int roll = 0;
            int dice = RandomUtil.getInstance().nextRange(0, 99);
            // Innocent rows also sum to 100, so the loop stops at column 0 or 1.
            for (int c = 0; c < 3; c++) {
                roll += innocentWeights[levelType][c];
                if (dice < roll) {
                    innocentTypes[i] = c;
                    break;
                }
            }
        }
    }

    /**
     * Returns to the intro phase with stage 0 and the timer at 0; the intro substate, introFrame
     * and zone contents keep their values.
     */
    public final void reset() {
        phase = PHASE_INTRO;
        stage = 0;
        timer = 0;
    }

    /**
     * Draw order sets the stacking, each layer over the ones before it: map, bgLayer, frontLayer,
     * objectLayer, midLayer, overlayLayer, backLayer.
     */
    public final void paint(Graphics g) {
        // In intro substate 0 the scene is skipped and only the fade rectangles and grid lines are
        // drawn.
        if (phase != PHASE_INTRO || substate != 0) {
            map.paint(g);
            bgLayer.paint(g, 0, 0);
            frontLayer.paint(g, 0, 0);
            objectLayer.paint(g, 0, 0);
            midLayer.paint(g, 0, 0);
            overlayLayer.paint(g, 0, 0);
            backLayer.paint(g, 0, 0);

        }
        // During the intro, the fade rectangles, labels and grid lines are drawn over whatever
        // scene was painted above.
        if (phase == PHASE_INTRO) {

            // desenha a áreas de quadrantes
            for (int i = 0; i < 9; i++) {
                refs[i].paint(g);
                introAreas[i].paint(g);
            }

            // desenha as linhas da grade entre os quadrantes
            g.setColor(0xcccccc);
            // L0
            g.drawLine(introY0End, introLine0Y, introY0, introLine0Y);
            // L1
            g.drawLine(introY1, introLine1Y, introY1End, introLine1Y);
            // L2
            g.drawLine(introLine2X, introY2End, introLine2X, introY2);
            g.drawLine(img1width, introY3End, img1width, introY3);
        }

    }

    /**
     * Hits the target in zone id and returns its status, or 0 when the zone is free. The win check
     * runs after every shot, including shots at a free zone.
     */
    public final int shootZone(int id) {

        int status = 0;

        if (!zones[id].isFree()) {
            status = zones[id].target.hit();

            // Status 2 and 4 both count as an enemy down toward the win condition.
            if (status == 2 || status == 4) {
                downCount++;

            } else if (status == 3 && hasBoss[levelType]) {
                SecretAgent app = (SecretAgent) screen.game;
                // The stage-clear music is prefetched early when the boss is low on health, so
                // it is ready if the level ends.
                if (app.soundOn == true && !boss.dying && boss.getHealth() < 11
                        && stageClearPlayer != null) {
                    // Prefetching only while the player is below PREFETCHED means repeated
                    // low-health hits do not prefetch it again.
                    if (stageClearPlayer.getState() < Player.PREFETCHED) {
                        prefetchMusic(MUSIC_STAGE_CLEAR);
                        System.out.println("prefetch do stage clear");
                    }
                }
            }
        }

        checkProgress();

        return status;
    }

    /**
     * Raises stage when enemyCount equals 10, 18 or 25 at the moment of a shot or blast, and
     * prefetches the stage-clear music at 25. For example, on level 0 (quota 32) the last seven
     * enemies spawn at the 5-tick stage 3 delay.
     */
    private void checkProgress() {
        if (enemyCount == 25) {
            stage = 3;
            prefetchMusic(MUSIC_STAGE_CLEAR);
        } else if (enemyCount == 18) {
            stage = 2;
        } else if (enemyCount == 10) {
            stage = 1;
        }
        // The level is won when the down count equals the enemy quota, plus one on boss
        // levels. On level 3 (quota 0) a single enemy down (the boss) ends it.
        if (downCount == enemies.length + (hasBoss[levelType] ? 1 : 0)) {
            // On a win, the timer restarts so WIN can count its hold, the hero gains 30 health,
            // the HUD shows the right word over the shade with the icon row hidden, and
            // stage-clear music replaces the screen's music.
            timer = 0;

            screen.reload();

            Hud board = screen.board;
            screen.hero.heal(30);
            board.setHealthReady(true);
            board.rightWord.setVisible(true);
            board.rightWordMotion = 1;

            board.iconRow.setVisible(false);
            board.shade.setVisible(true);
            phase = PHASE_WIN;

            screen.stopMusic();
            playMusic(MUSIC_STAGE_CLEAR);

        }
    }

    /**
     * After the phase step, occupied zones and the boss are refreshed in every phase except
     * INTRO and HOLDOFF.
     */
    public final int update() {
        // updateState runs first, so the step that moves HOLDOFF to ACTION already ticks the zones
        // in ACTION.
        int result = updateState();
        switch (phase) {
            case PHASE_ACTION:
            case PHASE_WIN:
            case PHASE_FINISH:
                for (int i = 0; i < 9; i++) {
                    if (!zones[i].isFree()) {
                        zones[i].target.tick();
                    }
                }
                if (hasBoss[levelType]) {
                    if (boss != null) {
                        boss.applyState();
                    }
                }
        }
        return result;
    }

    /**
     * Advances the current phase by one tick and returns the phase after the step.
     */
    private int updateState() {
        Stage[] areas = null;

        switch (phase) {
            case PHASE_INTRO:

                // All nine fades step on every intro tick, whatever the substate.
                areas = refs;
                for (int q = 0; q < 9; q++) {
                    areas[q].step();
                }

                switch (substate) {
                    // preenchendo o mapa para revelação
                    case 0:

                        // faz update do fade em todos elementos do array
                        if (timer == 0) {
                            // The fades start together on the first intro tick (timer 0); area 0
                            // then serves as the signal that all of them have finished.
                            for (int q = 0; q < 9; q++) {
                                areas[q].fadeIn();
                            }
                        }

                        if (!areas[0].isFading()) {
                            // The start ends of the grid lines go back to -1 before the far ends
                            // grow in substate 1.
                            introY0End = -1;
                            introY1 = -1;
                            introY2End = -1;
                            introY3End = -1;

                            // Requests a collection before loadAssets loads the scene images.
                            System.gc();
                            // loadAssets must run before substate becomes 1, since paint draws
                            // frontLayer, midLayer and backLayer from then on.
                            loadAssets();
                            substate = 1;
                        }

                        break;

                    // escurecendo e revelando o mapa    
                    case 1:

                        // The far ends grow by one step per tick. L1 and the second vertical line
                        // start from negative values, so they show later than the first two.
                        introY0 += lineStepX;
                        introY1End += lineStepX;
                        introY2 += lineStepY;
                        introY3 += lineStepY;

                        // On every second tick the next label becomes visible and its zone starts
                        // fading; the nine reveals take about 18 ticks.
                        if (introFrame < 8 && timer % 2 == 0) {

                            introFrame++;
                            introAreas[introFrame].setVisible(true);

                            areas[introFrame].fadeTo(47);
                        }

                        // Once zone 8's fade ends, the far ends jump past the screen so all four
                        // lines span it fully, and substate 2 starts again from introFrame -1.
                        if (introFrame == 8 && !areas[8].isFading()) {
                            introFrame = -1;
                            introY0 = screen.getWidth() + 1;
                            introY1End = screen.getWidth() + 1;
                            introY2 = screen.getHeight() + 1;
                            introY3 = screen.getHeight() + 1;
                            substate = 2;
                        }

                        break;

                    // escondendo os quadrantes e voltando a ver o mapa
                    case 2:

                        // The start ends now advance, so each line shrinks from its left or top
                        // end until it is gone.
                        introY0End += lineStepX;
                        introY1 += lineStepX;
                        introY2End += lineStepY;
                        introY3End += lineStepY;

                        // Labels are hidden and zones fade out one by one on even ticks, mirroring
                        // substate 1.
                        if (introFrame < 8 && timer % 2 == 0) {
                            introFrame++;

                            introAreas[introFrame].setVisible(false);
                            areas[introFrame].fadeOut();
                        }

                        // When zone 8 has finished fading out, endIntro moves the level to
                        // HOLDOFF.
                        if (introFrame == 8 && !areas[8].isFading()) {
                            endIntro();
                        }

                        break;
                }

                // The timer keeps counting across all three substates; the even-tick tests read
                // it.
                timer++;

                break;

            case PHASE_HOLDOFF:
                // After 26 ticks the HUD moves to stage 2 and the boss is created before
                // spawning begins.
                if (timer > 25) {
                    timer = 0;

                    Hud board = screen.board;
                    board.leftWordMotion = 2;
                    board.shade.setVisible(false);

                    // The boss is created here with bossImages[1]; its later spawn in ACTION picks
                    // from bossImages by the zone's direction.
                    if (hasBoss[levelType] && Level.hasBoss[levelType]) {
                        boss = new BossActor(ImageCache.load(ImagePaths.bossImages[1]), this);
                    }

                    phase = PHASE_ACTION;
                }
                timer++;
                break;

            case PHASE_ACTION:

                // A roll below 10 on nextRange(1, 100) adds 4 to 10 ticks to the timer, so a spawn
                // sometimes comes early.
                int dice = RandomUtil.getInstance().nextRange(1, 100);
                if (dice < 10) {
                    int fudge = RandomUtil.getInstance().nextRange(4, 10);
                    timer += fudge;
                }
                // On boss levels spawning continues past the enemy quota while the boss is
                // alive. Level 3 has an enemy quota of 0, so every spawn there comes from the
                // boss branch or the innocent branch.
                boolean allSpawned = enemyCount >= enemyQuotas[levelType];
                if (hasBoss[levelType] && boss != null && !boss.dying) {
                    allSpawned = false;
                }
                // For example, at stage 0 a spawn is tried once the timer reaches 20.
                if (!allSpawned && timer >= stageDelays[stage]) {
                    SpawnPoint zone = null;

                    freeZones.removeAllElements();
                    for (int i = 0; i < zoneList.size(); i++) {
                        if (((SpawnPoint) zoneList.elementAt(i)).isFree()) {
                            freeZones.addElement(zoneList.elementAt(i));
                        }
                    }

                    if (freeZones.size() > 0) {
                        // randomZone is used directly as the index into freeZones.
                        int randomZone = RandomUtil.getInstance().nextRange(0, freeZones.size());
                        zone = (SpawnPoint) freeZones.elementAt(randomZone);
                    }

                    // When no zone is free, the timer is not reset and the attempt repeats on the
                    // next tick.
                    if (zone != null) {

                        // The labelled block lets each branch break out after creating one actor,
                        // so one attempt yields at most one boss, innocent or enemy spawn, in
                        // that order of priority.
                        spawn:
                        try {

                            int dir = zone.direction;

                            // On boss levels boss is never null here, because ACTION is
                            // entered only from HOLDOFF, which creates it.
                            if (hasBoss[levelType] && !boss.dying && !boss.spawned) {

                                // Boss spawn chance in percent for each stage. Once downs reach
                                // the enemy quota it becomes 100, as on level type 3 from the
                                // start, where the quota is 0.
                                int refChance[] = {10, 30, 40, 70};
                                int vari = RandomUtil.getInstance().nextRange(1, 100);

                                if (downCount >= enemyQuotas[levelType]) {
                                    refChance[stage] = 100;
                                }

                                if (vari <= refChance[stage]) {
                                    // AssetLoader's second argument is the kind of actor: 2 for
                                    // the boss here, 1 for innocents and 0 for enemies below.
                                    new AssetLoader(this, 2, ImagePaths.bossImages[SpawnPoint.directionOf(dir)], dir, this);
                                    break spawn;
                                }
                            }
                            if (innocentCount < innocentQuotas[levelType]) {
                                int chance = RandomUtil.getInstance().nextRange(1, 100);

                                // A roll of 20 or less on a 1–100 roll spawns an innocent.
                                // innocentTypes is read in order, using innocentCount as the
                                // index.
                                if (chance <= 20) {
                                    int btype = innocentTypes[innocentCount];
                                    String path = null;
                                    switch (btype) {
                                        case 0:
                                            path = ImagePaths.workerImages[SpawnPoint.directionOf(dir)];
                                            break;
                                        case 1:
                                            path = ImagePaths.nerdImages[SpawnPoint.directionOf(dir)];
                                            break;
                                    }

                                    new AssetLoader(this, 1, btype, path, dir, this);
                                    innocentCount++;
                                    break spawn;
                                }
                            }
                            // Both counts must be below the quota: downCount stops enemy spawns
                            // once enough are down, and enemyCount keeps the enemyTypes index in
                            // range.
                            if (downCount < enemyQuotas[levelType] && enemyCount < enemyQuotas[levelType]) {
                                int etype = enemyTypes[enemyCount];
                                String path = null;
                                switch (etype) {
                                    case 0:
                                        path = ImagePaths.generalImages[SpawnPoint.directionOf(dir)];
                                        break;
                                    case 1:
                                        path = ImagePaths.armyImages[SpawnPoint.directionOf(dir)];
                                        break;
                                    case 2:
                                        path = ImagePaths.navyImages[SpawnPoint.directionOf(dir)];
                                        break;
                                    case 3:
                                        path = ImagePaths.privateImages[SpawnPoint.directionOf(dir)];
                                        break;
                                    case 4:
                                        path = ImagePaths.tuxedoImages[SpawnPoint.directionOf(dir)];
                                        break;
                                    case 5:
                                        path = ImagePaths.assassinImages[SpawnPoint.directionOf(dir)];
                                        break;
                                }
                                new AssetLoader(this, 0, etype, path, zone.direction, this);
                                enemyCount++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        timer = 0;
                    }
                }

                timer++;

                break;
            case PHASE_WIN:
                // WIN holds until the timer passes 65, then hides the HUD word and shade, moves
                // rightWord past the canvas's right edge and goes to FINISH.
                if (timer > 65) {
                    timer = 0;

                    Hud board = screen.board;
                    board.rightWord.setVisible(false);
                    board.shade.setVisible(false);
                    board.rightWord.setPosition(board.canvas.getWidth() + 1, board.rightWord.getY());
                    board.rightWordMotion = 0;

                    phase = PHASE_FINISH;
                }

                timer++;

                break;

            // FINISH does nothing further; isFinished reports it.
            case PHASE_FINISH:

                break;
        }
        return phase;
    }

    /**
     * Blasts every occupied zone and counts status 2 or 4 as downs, as shootZone does, then runs
     * one win check after all nine.
     */
    public final void blastZones() {
        for (int i = 0; i < 9; i++) {
            if (!zones[i].isFree()) {
                int status = zones[i].target.blast();
                if (status == 2 || status == 4) {
                    downCount++;
                }
            }
        }
        checkProgress();
    }

    /**
     * Pushes the spawn timer back and passes the penalty to every occupied zone.
     */
    public final void applyPenalty() {
        // For example, at stage 0 (20 ticks) a timer of 5 becomes −35, so the next spawn comes 55
        // ticks later.
        timer -= 40;
        for (int i = 0; i < 9; i++) {
            if (!zones[i].isFree()) {
                zones[i].target.holdFire(40);
            }
        }
    }

    public final boolean isFinished() {
        if (phase == PHASE_FINISH) {
            return true;
        } else {
            return false;
        }
    }

    public final GameplayScreen getScreen() {
        return screen;
    }

    public final int getPhase() {
        return phase;
    }

    /**
     * Ends the intro: HOLDOFF starts with the timer at 0, screen music starts and the label
     * sprites are released. A new Hud is then built, and it must exist before the health colour,
     * left word and shade are set below.
     */
    public final void endIntro() {
        timer = 0;
        phase = PHASE_HOLDOFF;
        screen.phase = 2;
        screen.startMusic();

        for (int q = 0; q < 9; q++) {
            introAreas[q] = null;
        }

        screen.clearImage();
        System.gc();

        screen.board = new Hud(screen);
        screen.animate();

        // Lives at the start of the level are recorded on the screen and shown through the health
        // colour.
        screen.livesAtStart = screen.hero.getLives();
        screen.board.updateHealthColor(screen.livesAtStart);

        Hud board = screen.board;
        board.leftWord.setVisible(true);

        board.leftWordMotion = 1;
        board.shade.setVisible(true);

        // On boss levels the boss meter starts empty and is flagged for redraw.
        if (hasBoss[levelType]) {
            screen.board.bossMeter.value = 0;
            screen.board.bossDirty = true;
        }
    }

    /**
     * Both cases stop the screen's music first. Nothing plays when sound is off or the chosen
     * player is null, and exceptions from start are printed.
     */
    public final void playMusic(int i) {
        SecretAgent app = (SecretAgent) screen.game;
        if (app.soundOn) {
            try {
                Player inc = null;
                switch (i) {
                    case MUSIC_STAGE_CLEAR:
                        screen.stopMusic();
                        System.gc();
                        inc = stageClearPlayer;
                        break;
                    case MUSIC_GAME_OVER:
                        screen.stopMusic();
                        System.gc();
                        inc = gameOverPlayer;
                        break;
                }
                if (inc != null) {
                    inc.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a player again if dispose closed it or it was never made, then prefetches it; does
     * nothing when sound is off.
     */
    public final void prefetchMusic(int i) {
        SecretAgent app = (SecretAgent) screen.game;
        if (app.soundOn) {
            try {
                switch (i) {
                    case MUSIC_STAGE_CLEAR:
                        if (stageClearPlayer == null) {
                            stageClearPlayer = Manager.createPlayer(getClass().getResourceAsStream("/fasecompleta.mid"), "audio/midi");
                            new RealizeTask(this, stageClearPlayer);
                        }
                        stageClearPlayer.prefetch();

                        break;
                    case MUSIC_GAME_OVER:
                        if (gameOverPlayer == null) {
                            gameOverPlayer = Manager.createPlayer(getClass().getResourceAsStream("/gameover.mid"), "audio/midi");
                            new RealizeTask(this, gameOverPlayer);
                        }
                        gameOverPlayer.prefetch();

                        break;
                }
            } catch (MediaException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public final boolean hasBoss() {
        return hasBoss[levelType];
    }

    /**
     * Returns 0 until a boss exists and on levels without one.
     */
    public final int getBossHealth() {
        int health = 0;
        if (boss != null) {
            health = boss.getHealth();
        }
        return health;
    }

    public final int getIntroStep() {
        return substate;
    }

    /**
     * Package-level accessors for this level's zone grid, the layer for a zone and the boss.
     */
    static SpawnPoint[] getZones(Level level) {
        return level.zones;
    }

    /**
     * The zone's row picks the layer: row 0 gives bgLayer, row 1 objectLayer, row 2 overlayLayer.
     * On level type 1, zone 1 moves to overlayLayer, and any zone outside 0..8 gives null.
     */
    static LayerManager getLayer(Level level, int zone) {
        LayerManager layer = null;
        switch (zone) {
            case 0:
            case 1:
            case 2:
                layer = level.bgLayer;
                break;
            case 3:
            case 4:
            case 5:
                layer = level.objectLayer;
                break;
            case 6:
            case 7:
            case 8:
                layer = level.overlayLayer;
                break;
        }
        if (level.levelType == 1 && zone == 1) {
            layer = level.overlayLayer;
        }
        return layer;
    }

    static BossActor getBoss(Level level) {
        return level.boss;
    }
    private static final int MUSIC_STAGE_CLEAR = 0;
    private static final int MUSIC_GAME_OVER = 1;
    /**
     * Phase values follow the order the level passes through them, from 0 for the intro to 4 for
     * the finish; update and getPhase return them.
     */
    private static final int PHASE_INTRO = 0;
    private static final int PHASE_FINISH = 4;
    private static final int PHASE_HOLDOFF = 1;
    private static final int PHASE_ACTION = 2;
    private static final int PHASE_WIN = 3;
}
