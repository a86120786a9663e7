/*
 * Builds Level objects on one shared GameplayScreen and checks three things. These are the zone
 * grid's bounds, which zones are kept out of zoneList because a level object holds them, and the
 * enemy types rolled during the intro. spawnsIn tests whether a zone's SpawnPoint is in the
 * level's zoneList.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** A level's grid of zones, where actors may come out, and which enemy types it rolls. */
@RunWith(InHost.class)
public class LevelRulesTest extends Play {
    /**
     * One screen serves every test in the class, and each test builds its own Level on it.
     */
    private static GameplayScreen screen = new GameplayScreen(agent());

    private static boolean spawnsIn(Level level, int zone) {
        Vector list = (Vector) field(level, "zoneList");
        return list.contains(Level.getZones(level)[zone]);
    }

    @Test
    public void zonesCoverTheMapThreeByThree() {
        Level level = new Level(screen, 0);
        SpawnPoint[] zones = Level.getZones(level);
        int mapHeight = ((TiledLayer) field(level, "map")).getHeight();
        assertEquals("rows are a third of the map's height", mapHeight / 3, zones[3].bounds.top, 1);
        assertEquals(mapHeight * 2 / 3, zones[6].bounds.top, 1);
        assertEquals(0, zones[0].bounds.left);
        assertEquals(zones[0].bounds.right, zones[4].bounds.left);
        assertEquals(zones[4].bounds.right, zones[8].bounds.left);
        assertEquals(screen.getWidth(), zones[8].bounds.right);
        assertEquals(screen.getHeight(), zones[8].bounds.bottom);
        assertTrue(zones[4].bounds.centerX() > zones[4].bounds.left);
        // directionOf gives 2, 1 and 0 for zones 1, 5 and 7, one value per row.
        assertEquals("rows pick the image set", 2, SpawnPoint.directionOf(1));
        assertEquals(1, SpawnPoint.directionOf(5));
        assertEquals(0, SpawnPoint.directionOf(7));
    }

    @Test
    public void nothingComesOutOfTheObjectsZone() {
        Level barrels = new Level(screen, 0);
        assertTrue(Level.getZones(barrels)[8].target instanceof Explosion);
        assertFalse(spawnsIn(barrels, 8));
        Level chandelier = new Level(screen, 1);
        assertTrue(Level.getZones(chandelier)[1].target instanceof BouncingActor);
        assertFalse(spawnsIn(chandelier, 1));
        // Level 1's zone 1 uses the same layer as zone 8.
        assertSame("the chandelier's zone paints over the middle row",
                Level.getLayer(chandelier, 8), Level.getLayer(chandelier, 1));
        Level rolling = new Level(screen, 2);
        assertTrue(Level.getZones(rolling)[2].target instanceof Dodger);
        assertFalse(spawnsIn(rolling, 2));
        assertTrue(spawnsIn(rolling, 8));
        assertTrue("the boss's level", new Level(screen, 3).hasBoss());
    }

    @Test
    public void eachLevelRollsItsEnemyTypes() {
        int[] typeOf = {0, 5, 4};
        int[] quota = {32, 36, 40};
        // Levels 0 to 2 roll 32, 36 and 40 enemies, all of type 0, 5 and 4 in turn.
        for (int number = 0; number < 3; number++) {
            Level level = new Level(screen, number);
            level.reset();
            // The intro loads the level's assets and rolls its enemies as its first fade ends.
            while (level.getIntroStep() == 0) {
                level.update();
            }
            int[] types = (int[]) field(level, "enemyTypes");
            assertEquals(quota[number], types.length);
            for (int i = 0; i < types.length; i++) {
                assertEquals(typeOf[number], types[i]);
            }
            level.dispose();
        }
    }
}
