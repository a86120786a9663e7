/*
 * Builds a Hero on a fresh GameplayScreen and drives its health, lives, ammo and reload by direct
 * calls. It then draws a Meter into an offscreen image and reads a pixel row to check the filled
 * width and the outline. Last it animates a Hud on a screen to record how its health meter eases
 * and which colour it takes.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** The player's Hero (health, lives, ammo, reload) and the HUD meters that show them. */
@RunWith(InHost.class)
public class HeroTest extends Play {
    private static Hero hero() {
        return new Hero(new GameplayScreen(agent()));
    }

    @Test
    public void healthLivesAndTheWinBonus() {
        Hero hero = hero();
        // From 30, 29 damage leaves 1 and the hero alive. 2 more gives -1, which is dead.
        hero.takeDamage(29);
        assertFalse(hero.isDead());
        hero.takeDamage(2);
        assertTrue("at or below no health", hero.isDead());
        // From -1, heal(30) lands on 29. The second heal would make 59 but stops at 30.
        hero.heal(30);
        assertEquals(29, hero.getHealth());
        hero.heal(30);
        assertEquals("the win bonus fills up to 30, no further", 30, hero.getHealth());
        hero.loseLife();
        hero.loseLife();
        assertEquals(1, hero.getLives());
    }

    @Test
    public void eachShotUsesAmmoAndTheReloadRefillsIt() {
        Hero hero = hero();
        // Each shot takes one round whatever its argument, so 8 - 2 = 6.
        hero.shoot(4);
        hero.shoot(99);
        assertEquals(6, hero.getAmmo());
        hero.startReload();
        // Six updates leave it reloading with 6 rounds. The seventh ends the reload and refills to
        // 8.
        for (int frame = 0; frame < 6; frame++) {
            hero.updateAnimation();
        }
        assertTrue("the reload takes seven frames", hero.isReloading());
        assertEquals(6, hero.getAmmo());
        hero.updateAnimation();
        assertFalse(hero.isReloading());
        assertEquals(8, hero.getAmmo());
    }

    @Test
    public void aMeterFillsItsShareOfTheWidth() {
        // A 40-wide meter at 15 of 30 fills half its width: pixels 0 to 19 turn red and 20 stays
        // white.
        Meter meter = new Meter(40, 4);
        meter.setPosition2(0, 0);
        meter.reset(0, 0, 0xFF0000);
        meter.maxValue = 30;
        meter.value = 15;
        meter.drawTrack = false;
        meter.drawBorder = false;
        Image image = Image.createImage(50, 4);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 50, 4);
        meter.draw(g);
        int[] row = new int[50];
        image.getRGB(row, 0, 50, 0, 1, 50, 1);
        assertEquals(0xFF0000, row[19] & 0xFFFFFF);
        assertEquals(0xFFFFFF, row[20] & 0xFFFFFF);

        // At full value with a border, pixel 0 is the black outline, 39 is still red and 40 is the
        // outline's far edge.
        meter.drawBorder = true;
        meter.value = 30;
        meter.draw(g);
        image.getRGB(row, 0, 50, 0, 1, 50, 1);
        assertEquals("the outline", 0x000000, row[0] & 0xFFFFFF);
        assertEquals(0xFF0000, row[39] & 0xFFFFFF);
        assertEquals(0x000000, row[40] & 0xFFFFFF);
    }

    @Test
    public void theHealthMeterEasesUpAndShowsTheLivesLeft() {
        GameplayScreen screen = new GameplayScreen(agent());
        screen.board = new Hud(screen);
        Hud hud = screen.board;
        hud.setHealthReady(false);
        // With health not ready, each animate() raises the shown value by a shrinking step: +10,
        // +6, +4, +3.
        int[] eased = new int[4];
        for (int i = 0; i < 4; i++) {
            screen.animate();
            eased[i] = hud.healthMeter.value;
        }
        assertArrayEquals(new int[] {10, 16, 20, 23}, eased);
        // With 3 lives the bar is green, and with 1 life it is red.
        hud.updateHealthColor(3);
        assertEquals(0x00FF00, hud.healthMeter.barColor);
        hud.updateHealthColor(1);
        assertEquals(0xFF0000, hud.healthMeter.barColor);
    }
}
