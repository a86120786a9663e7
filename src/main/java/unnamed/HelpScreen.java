/*
 * Shows a three-page help screen: page 0 scrolls the instruction text, page 1 lists enemy types
 * with damage and health figures, and page 2 lists the non-hostile characters. init builds every
 * label, list and text panel once and sets initialized. drawContent paints only the current page
 * while initialized is true. Soft keys walk the pages in order, left going back and right going
 * forward, and leaving from the first or last page calls release and then shows screen 4. showPage
 * installs labels that init creates, so it is called after init.
 */
package unnamed;

import framework.Game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import secret.SecretAgent;

public final class HelpScreen
  extends GameScreen
{
  /**
   * Page shown now: 0 is the text, 1 the enemies, 2 the innocents. drawContent, both soft-key
   * handlers and onKeyAction all branch on it.
   */
  private int currentPage;
  private StatusBar[] units;
  private StatusBar[] workers;
  private ScrollMenu unitSelector;
  private ScrollMenu workerSelector;
  TextMeasure font;
  private Label helpTitle;
  private Label instructionsLabel;
  private Label enemiesLabel;
  private Label innocentsLabel;
  private Label backLabel;
  private TextPanel helpText;
  /**
   * Stops init from rebuilding and drawContent from painting before setup is complete; release
   * sets it back to false.
   */
  private boolean initialized = false;
  
  public HelpScreen(Game game)
  {
    super(game);
    this.backgroundColor = 0;
    try
    {
      // If init throws, the exception is swallowed before showPage runs, initialized stays false
      // and nothing is painted.
      init();
      showPage(0);
      return;
    }
    catch (Exception e) {}
  }
  
  /**
   * Builds everything only once; a second call while initialized is true returns at once, so the
   * earlier layout is kept.
   */
  private void init()
  {
    if (!this.initialized)
    {
      // Each frame sequence walks a character's three frames forward and back, so {0, 1, 2, 1}
      // loops 0, 1, 2, 1, 0 for a smooth step cycle.
      int[] soldierFrames = { 0, 1, 2, 1 };
      Sprite sprite = null;
      int[] unlistedFrames = { 3, 4, 5, 4 };
      int[] bodyguardFrames = { 6, 7, 8, 7 };
      int[] assassinFrames = { 9, 10, 11, 10 };
      int[] nerdFrames = { 12, 13, 14, 13 };
      int[] workerFrames = { 15, 16, 17, 16 };
      this.font = this.game.font;
      Image image = ImageCache.load("/menu_bg.png");
      this.backgroundImage = image;
      this.units = new StatusBar[4];
      // sprite sheet with 18 frames, three animation frames per character
      image = ImageCache.load("/enmy_help.png");
      (sprite = new Sprite(image, image.getWidth() / 18, image.getHeight())).setFrameSequence(soldierFrames);
      // Each entry pairs a sprite with a name label and two stat lines read from the enemy tables,
      // and is sized to the full screen width; the second and third entries read index 4 and 5 of
      // those tables.
      this.units[0] = new StatusBar(this, sprite, new Label(this.font, LocaleMessages.getMessage("soldier1")), new Label(this.font, LocaleMessages.getMessage("damage") + ": " + EnemyActor.shotCounts[0]), new Label(this.font, LocaleMessages.getMessage("health") + ": " + EnemyActor.hitPoints[0]), getWidth());
      this.units[0].fillColor = 13363648;
      this.units[0].borderColor = 8044896;
      (sprite = new Sprite(image, image.getWidth() / 18, image.getHeight())).setFrameSequence(bodyguardFrames);
      this.units[1] = new StatusBar(this, sprite, new Label(this.font, LocaleMessages.getMessage("bodyguard2")), new Label(this.font, LocaleMessages.getMessage("damage") + ": " + EnemyActor.shotCounts[4]), new Label(this.font, LocaleMessages.getMessage("health") + ": " + EnemyActor.hitPoints[4]), getWidth());
      this.units[1].fillColor = 10329501;
      this.units[1].borderColor = 5066061;
      (sprite = new Sprite(image, image.getWidth() / 18, image.getHeight())).setFrameSequence(assassinFrames);
      this.units[2] = new StatusBar(this, sprite, new Label(this.font, LocaleMessages.getMessage("assassin1")), new Label(this.font, LocaleMessages.getMessage("damage") + ": " + EnemyActor.shotCounts[5]), new Label(this.font, LocaleMessages.getMessage("health") + ": " + EnemyActor.hitPoints[5]), getWidth());
      this.units[2].fillColor = 16761791;
      this.units[2].borderColor = 13401721;
      this.unitSelector = new ScrollMenu(this);
      this.unitSelector.addItem(this.units[0]);
      this.unitSelector.addItem(this.units[1]);
      this.unitSelector.addItem(this.units[2]);
      // Cursor 0 also decides which icon drawContent animates first.
      this.unitSelector.cursor = 0;
      // placed one and a half text lines below the title
      this.unitSelector.setPosition2(0, FixedMath.multiply(this.font.imageHeight, FixedMath.parse("1.500")));
      // The list height is the screen height minus three times the offset; with an 18 px offset on
      // a 320 px screen it is 266 px tall.
      this.unitSelector.setSize(getWidth(), getHeight() - 3 * FixedMath.multiply(this.font.imageHeight, FixedMath.parse("1.500")));
      this.workers = new StatusBar[2];
      (sprite = new Sprite(image, image.getWidth() / 18, image.getHeight())).setFrameSequence(workerFrames);
      // Non-hostile entries use the shorter StatusBar form, with only a name label and no stat
      // lines.
      this.workers[0] = new StatusBar(this, sprite, new Label(this.font, LocaleMessages.getMessage("worker")), getWidth());
      this.workers[0].fillColor = 10921671;
      this.workers[0].borderColor = 7697816;
      (sprite = new Sprite(image, image.getWidth() / 18, image.getHeight())).setFrameSequence(nerdFrames);
      this.workers[1] = new StatusBar(this, sprite, new Label(this.font, LocaleMessages.getMessage("nerd")), getWidth());
      this.workers[1].fillColor = 14540253;
      this.workers[1].borderColor = 9276813;
      this.workerSelector = new ScrollMenu(this);
      this.workerSelector.addItem(this.workers[0]);
      this.workerSelector.addItem(this.workers[1]);
      this.workerSelector.cursor = 0;
      this.workerSelector.setPosition2(0, FixedMath.multiply(this.font.imageHeight, FixedMath.parse("1.500")));
      this.workerSelector.setSize(getWidth(), getHeight() - 3 * FixedMath.multiply(this.font.imageHeight, FixedMath.parse("1.500")));
      String str = LocaleMessages.getMessage("help");
      this.helpTitle = new Label(this.font, str);
      // Centres the title: on a 240 px screen a 60 px wide title starts at x = 90.
      this.helpTitle.setPosition(getWidth() / 2 - this.font.getTextWidth(str) / 2, 0);
      str = LocaleMessages.getMessage("instructions");
      this.instructionsLabel = new Label(this.font, str);
      str = LocaleMessages.getMessage("enemies");
      this.enemiesLabel = new Label(this.font, str);
      str = LocaleMessages.getMessage("innocents");
      this.innocentsLabel = new Label(this.font, str);
      str = LocaleMessages.getMessage("back");
      this.backLabel = new Label(this.font, str);
      // The instruction page joins the general help text and the objectives text into one string.
      str = LocaleMessages.getMessage("helpmessage") + LocaleMessages.getMessage("helpobjs");
      // The panel gets the screen width in font units minus two and the screen height in text
      // lines minus five; a 240 by 320 screen with 6 px units and 16 px lines gives 38 and 15.
      this.helpText = new TextPanel(this.font, str, getWidth() / this.font.unitWidth - 2, getHeight() / this.font.imageHeight - 5, getHeight());
      this.helpText.show(true);
      this.initialized = true;
    }
  }
  
  /**
   * Drops every reference built by init and clears the flag, so drawContent paints nothing and a
   * later init call rebuilds from scratch.
   */
  private void release()
  {
    this.helpText = null;
    this.backLabel = null;
    this.innocentsLabel = null;
    this.enemiesLabel = null;
    this.instructionsLabel = null;
    this.helpTitle = null;
    this.unitSelector = null;
    this.units = null;
    this.workerSelector = null;
    this.workers = null;
    this.font = null;
    this.backgroundImage = null;
    this.initialized = false;
  }
  
  public final void drawContent(Graphics g)
  {
    if (this.initialized) {
      // An exception while painting is swallowed, so that frame is simply left incomplete.
      try
      {
        switch (this.currentPage)
        {
        case 0: 
          this.helpTitle.paint(g);
          this.helpText.render(g);
          return;
        case 1: 
          this.helpTitle.paint(g);
          this.unitSelector.draw(g);
          // Only the highlighted entry's icon advances, one frame per paint, so the other
          // characters stay still.
          this.units[this.unitSelector.cursor].icon.nextFrame();
          return;
        case 2: 
          this.helpTitle.paint(g);
          this.workerSelector.draw(g);
          this.workers[this.workerSelector.cursor].icon.nextFrame();
          return;
        }
        return;
      }
      catch (Exception e) {}
    }
  }
  
  public final void onSoftKeyLeft()
  {
    switch (this.currentPage)
    {
    case 0: 
      // Left on the first page leaves help: the screen objects are released first, then screen 4
      // is shown.
      release();
      ((SecretAgent)this.game).showScreen(4);
      return;
    case 1: 
      showPage(0);
      return;
    case 2: 
      showPage(1);
      return;
    }
  }
  
  public final void onSoftKeyRight()
  {
    switch (this.currentPage)
    {
    case 0: 
      showPage(1);
      return;
    case 1: 
      showPage(2);
      return;
    case 2: 
      // Right on the last page leaves in the same way as left on page 0.
      release();
      ((SecretAgent)this.game).showScreen(4);
      return;
    }
  }
  
  /**
   * Each page starts from cleared layers and sets its own soft-key labels. Any other value leaves
   * the layers untouched but still becomes the current page.
   */
  private void showPage(int page)
  {
    switch (page)
    {
    case 0: 
      clearLayers();
      setLeftLayer(this.backLabel);
      setRightLayer(this.enemiesLabel);
      break;
    case 1: 
      clearLayers();
      setLeftLayer(this.instructionsLabel);
      setRightLayer(this.innocentsLabel);
      break;
    case 2: 
      clearLayers();
      setLeftLayer(this.enemiesLabel);
      setRightLayer(this.backLabel);
      break;
    }
    this.currentPage = page;
  }
  
  /**
   * The UP and DOWN actions scroll the text on page 0 and
   * move the cursor on the list pages.
   */
  public final void onKeyAction(int keyCode)
  {
    switch (this.currentPage)
    {
    case 0: 
      // getGameAction turns the raw key code into a game action before matching.
      switch (getGameAction(keyCode))
      {
      case Canvas.UP: 
      case Canvas.KEY_NUM2: 
        this.helpText.scrollUp();
        return;
      case Canvas.DOWN: 
      case Canvas.KEY_NUM8: 
        this.helpText.scrollDown();
        return;
      }
      return;
    case 1: 
      switch (getGameAction(keyCode))
      {
      case Canvas.UP: 
      case Canvas.KEY_NUM2: 
        this.unitSelector.moveUp();
        return;
      case Canvas.DOWN: 
      case Canvas.KEY_NUM8: 
        this.unitSelector.moveDown();
        return;
      }
      return;
    case 2: 
      switch (getGameAction(keyCode))
      {
      case Canvas.UP: 
      case Canvas.KEY_NUM2: 
        this.workerSelector.moveUp();
        return;
      case Canvas.DOWN: 
      case Canvas.KEY_NUM8: 
        this.workerSelector.moveDown();
        return;
      }
      return;
    }
  }
  
  protected final void sizeChanged(int width, int height)
  {
    super.sizeChanged(width, height);
    try
    {
      // init returns at once when already initialized, so a resize keeps the existing layout but
      // always jumps back to page 0.
      init();
      showPage(0);
      return;
    }
    catch (Exception e) {}
  }
}
