package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Loads one image on its own thread and places the result in the owner's zone at the given slot.
 * Mode 0 makes an enemy, 1 an innocent and 2 re-skins the boss.
 */
final class AssetLoader
  implements Runnable
{
  private int mode;
  private int index;
  private String path;
  private int slot;
  private Level owner;
  private final Level level;
  
  public AssetLoader(Level paramLevel, int paramInt1, int paramInt2, String paramString, int paramInt3, Level paramLevel1)
  {
    this.level = paramLevel;
    this.mode = paramInt1;
    this.index = paramInt2;
    this.path = paramString;
    this.slot = paramInt3;
    this.owner = paramLevel1;
    // The thread starts only after every field is set, so run sees them all.
    new Thread(this).start();
  }
  
  // loads the boss sprite sheet; the int argument is not used
  public AssetLoader(Level paramLevel, int paramInt, String paramString, int paramInt2, Level paramLevel1)
  {
    this.level = paramLevel;
    this.mode = 2;
    this.path = paramString;
    this.slot = paramInt2;
    this.owner = paramLevel1;
    new Thread(this).start();
  }
  
  public final void run()
  {
    Image localImage = ImageCache.load(this.path);
    System.gc();
    switch (this.mode)
    {
    case 0: 
      EnemyActor localEnemyActor = new EnemyActor(localImage, this.index, this.owner);
      localEnemyActor.start(Level.getZones(this.owner)[this.slot], Level.getLayer(this.owner, this.slot));
      return;
    case 1: 
      InnocentActor localShotSprite = new InnocentActor(localImage, this.index);
      localShotSprite.start(Level.getZones(this.owner)[this.slot], Level.getLayer(this.owner, this.slot));
      return;
    case 2: 
      // The boss sheet is 31 frames in one row. A 620 px wide image gives 20 px frames.
      Level.getBoss(this.level).setImage(localImage, localImage.getWidth() / 31, localImage.getHeight());
      Level.getBoss(this.level).start(Level.getZones(this.owner)[this.slot], Level.getLayer(this.owner, this.slot));
      return;
    }
  }
}
