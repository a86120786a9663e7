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
  
  public AssetLoader(Level level, int mode, int index, String path, int slot, Level owner)
  {
    this.level = level;
    this.mode = mode;
    this.index = index;
    this.path = path;
    this.slot = slot;
    this.owner = owner;
    // The thread starts only after every field is set, so run sees them all.
    new Thread(this).start();
  }
  
  // loads the boss sprite sheet; the int argument is not used
  public AssetLoader(Level level, int unused, String path, int slot, Level owner)
  {
    this.level = level;
    this.mode = 2;
    this.path = path;
    this.slot = slot;
    this.owner = owner;
    new Thread(this).start();
  }
  
  public final void run()
  {
    Image image = ImageCache.load(this.path);
    System.gc();
    switch (this.mode)
    {
    case 0: 
      EnemyActor enemy = new EnemyActor(image, this.index, this.owner);
      enemy.start(Level.getZones(this.owner)[this.slot], Level.getLayer(this.owner, this.slot));
      return;
    case 1: 
      InnocentActor innocent = new InnocentActor(image, this.index);
      innocent.start(Level.getZones(this.owner)[this.slot], Level.getLayer(this.owner, this.slot));
      return;
    case 2: 
      // The boss sheet is 31 frames in one row. A 620 px wide image gives 20 px frames.
      Level.getBoss(this.level).setImage(image, image.getWidth() / 31, image.getHeight());
      Level.getBoss(this.level).start(Level.getZones(this.owner)[this.slot], Level.getLayer(this.owner, this.slot));
      return;
    }
  }
}
