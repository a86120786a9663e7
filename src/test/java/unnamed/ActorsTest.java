/*
 * Builds single actors, or a whole level whose zones are read, and checks the codes hit() and
 * blast() return and what they leave behind. Each check is a direct call, with no game loop
 * running. The enemy helper sets the state field directly, so hit() can be tried in any chosen
 * state.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/**
 * What the actors in the zones report when shot (hit) or caught in a blast (blast): the level
 * counts 2 and 4 as a kill, 3 and 4 refresh the boss's meter, 6 costs the player health.
 */
@RunWith(InHost.class)
public class ActorsTest extends Play {
    /**
     * Passes null as the third argument and any tuxedo image, since only the returned codes and
     * fields are read.
     */
    private static EnemyActor enemy(int type, int state) {
        EnemyActor enemy = new EnemyActor(ImageCache.load(ImagePaths.tuxedoImages[0]), type, null);
        enemy.state = state;
        return enemy;
    }

    @Test
    public void enemiesFallAfterTheirHitPoints() {
        assertEquals("one hit downs a soldier", 2, enemy(0, 2).hit());
        // Type 4 takes two hits: the first reports 1, the second 2 (a kill), and a third reports 0
        // because it is already down.
        EnemyActor bodyguard = enemy(4, 2);
        assertEquals(1, bodyguard.hit());
        assertEquals(2, bodyguard.hit());
        assertEquals("nothing left to hit", 0, bodyguard.hit());
        // In state 1 a hit still reports 1 but does not set attacking.
        bodyguard = enemy(4, 1);
        assertEquals("hit while coming in", 1, bodyguard.hit());
        assertFalse("and keeps coming", bodyguard.attacking);
        assertEquals("not out yet", 0, enemy(0, 0).hit());
        assertEquals("a blast downs any enemy", 2, enemy(4, 2).blast());
    }

    @Test
    public void anInnocentIsHurtByTheFirstShot() {
        // Kind 0 is hurt by its first hit and kind 1 by a blast, and both report 6.
        InnocentActor innocent = new InnocentActor(ImageCache.load(ImagePaths.workerImages[0]), 0);
        assertEquals(6, innocent.hit());
        assertEquals(6, new InnocentActor(ImageCache.load(ImagePaths.nerdImages[0]), 1).blast());
    }

    @Test
    public void theBossTakesThirtyFiveHitsOrQuarterBlasts() {
        // A fresh boss is not in state 2, so a hit reports 0. In state 2, 34 hits report 3 each
        // and leave health 1, so it starts at 35 and loses one per hit, and the 35th reports 4 and
        // sets dying.
        BossActor boss = new BossActor(ImageCache.load(ImagePaths.bossImages[1]), null);
        assertEquals("out of reach", 0, boss.hit());
        boss.state = 2;
        for (int hit = 1; hit < 35; hit++) {
            assertEquals(3, boss.hit());
        }
        assertEquals(1, boss.getHealth());
        assertEquals(4, boss.hit());
        assertTrue(boss.dying);

        // A blast in state 3 takes 9 of the 35 and leaves 26. In state 8 a hit reports 6.
        boss = new BossActor(ImageCache.load(ImagePaths.bossImages[1]), null);
        boss.state = 3;
        assertEquals(3, boss.blast());
        assertEquals(26, boss.getHealth());
        boss.state = 8;
        assertEquals("a bonus while stunned", 6, boss.hit());
    }

    @Test
    public void theRollingBarrelsFreeBothMarkersOnceGone() {
        // Level 2 puts its Dodger in zone 2, and the loop fails if zone 1 does not hold it within
        // 200 ticks.
        SpawnPoint[] zones = Level.getZones(new Level(new GameplayScreen(agent()), 2));
        Dodger barrels = (Dodger) zones[2].target;
        // As the level updates the zone that holds it: it rolls in from the right to zone 1.
        for (int tick = 0; zones[1].target != barrels; tick++) {
            assertTrue("rolled in", tick < 200);
            barrels.tick();
        }
        barrels.phase = 3; // shot down: its death frames play out
        barrels.tick();
        // One tick in phase 3 hides it and frees both zone 1 and zone 2.
        assertFalse(barrels.isVisible());
        assertTrue("its zone is let go", zones[1].isFree());
        assertTrue(zones[2].isFree());
    }

    @Test
    public void aBulletEasesTowardAGoalBelowAndRight() {
        // The bullet starts at 0,0 and aims at 20,10. One step covers half the way, to 10,5, and
        // returns 1 while it is still moving.
        Projectile bullet = new Projectile(ImageCache.load(ImagePaths.tuxedoImages[0]), null);
        bullet.aimAt(20, 10);
        assertEquals("still moving", 1, bullet.step());
        assertEquals(10, bullet.getX());
        assertEquals(5, bullet.getY());
    }

    @Test
    public void theBarrelsBurstAfterTwoShots() {
        Explosion barrels = new Explosion(ImageCache.load("/barrels.png"), null, new SpawnPoint());
        assertEquals(7, barrels.hit());
        assertEquals(8, barrels.hit());
    }
}
