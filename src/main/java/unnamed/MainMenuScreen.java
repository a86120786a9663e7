/*
 * Runs the title menu and its sub-pages: page 0 is the main menu with the logo, 1 the options
 * list, 3 the about text and 4 the exit confirmation, while help is handed to screen 5. init loads
 * the images and builds every menu, label and text panel once. drawContent paints the current
 * page, and onKeyAction plus the soft-key handlers switch pages or leave for another screen. Each
 * switch to another screen and each quit is preceded by release, which drops the built objects and
 * clears the image cache. setSound and drawContent share this object's monitor, so option texts
 * are not replaced in the middle of a paint.
 */
package unnamed;

import framework.Game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

import secret.SecretAgent;

public final class MainMenuScreen
  extends GameScreen
{
  private TextMeasure font;
  public Menu mainMenu;
  /**
   * Current page: 0 main menu, 1 options, 3 about, 4 exit confirmation.
   */
  private int page;
  private Menu optionsMenu;
  private Sprite logoSprite;
  private TextPanel helpBox;
  private TextPanel aboutBox;
  private TextPanel exitBox;
  private Label backLabel;
  private Label okLabel;
  private Label aboutLabel;
  private Label optionsLabel;
  /**
   * Position in the locale suffix table; the language option steps it through 0, 1 and 2.
   */
  private int languageIndex;
  private boolean initialized = false;
  /**
   * Main-menu entry selected when init builds the menu; it is 0 unless set from outside before
   * init runs.
   */
  public int pendingAction = 0;
  
  public MainMenuScreen(Game game)
  {
    super(game);
    this.backgroundColor = 0;
    this.page = 0;
    // Starts from the stored language, so the first press of the language option moves on to the
    // next one.
    this.languageIndex = SecretAgent.getLanguageIndex();
    ((SecretAgent)this.game).startMusic();
    init();
  }
  
  public MainMenuScreen(Game game, int unused)
  {
    super(game);
    this.backgroundColor = 0;
    // This form opens on the options page and highlights the options entry of the main menu, so
    // backing out lands on it.
    this.page = 1;
    this.languageIndex = SecretAgent.getLanguageIndex();
    ((SecretAgent)this.game).startMusic();
    init();
    if (this.page == 1) {
      this.mainMenu.setSelectedIndex(1);
    }
  }
  
  private void init()
  {
    if (!this.initialized) {
      try
      {
        // The image cache is emptied and memory collected before the menu images are loaded.
        ImageCache.clearCache();
        System.gc();
        this.font = this.game.font;
        Image image = ImageCache.load("/menu_bg.png");
        this.backgroundImage = image;
        image = ImageCache.load("/logo.png");
        this.logoSprite = new Sprite(image);
        // Logo centred horizontally and placed at about 77.7% of the screen height, roughly y =
        // 248 on a 320 px screen.
        this.logoSprite.setPosition(getWidth() / 2 - image.getWidth() / 2, FixedMath.multiply(getHeight(), FixedMath.parse("0.7773")));
        this.mainMenu = new Menu(this.font, this.font);
        this.mainMenu.showBox = false;
        this.mainMenu.addItem(LocaleMessages.getMessage("newgame"));
        this.mainMenu.addItem(LocaleMessages.getMessage("options"));
        this.mainMenu.addItem(LocaleMessages.getMessage("help"));
        this.mainMenu.addItem(LocaleMessages.getMessage("about"));
        this.mainMenu.addItem(LocaleMessages.getMessage("exit"));
        this.mainMenu.setSelectedIndex(0);
        // Centred using the menu's own size after all five items are added; the selection is then
        // overwritten with pendingAction.
        this.mainMenu.setPosition2(getWidth() / 2 - this.mainMenu.width / 2, getHeight() / 2 - this.mainMenu.height / 2);
        this.mainMenu.setSelectedIndex(this.pendingAction);
        // The sound item's text follows the current soundOn flag; setSound later rewrites this
        // item, index 1.
        String soundText = LocaleMessages.getMessage("sound") + ": " + (((SecretAgent)this.game).soundOn ? LocaleMessages.getMessage("turnon") : LocaleMessages.getMessage("turnoff"));
        this.optionsMenu = new Menu(this.font, this.font);
        this.optionsMenu.showBox = false;
        this.optionsMenu.addItem(LocaleMessages.getMessage("language") + ": " + LocaleMessages.getMessage("currlanguage"));
        this.optionsMenu.addItem(soundText);
        this.optionsMenu.addItem(LocaleMessages.getMessage("back"));
        this.optionsMenu.setPosition2(getWidth() / 2 - this.optionsMenu.width / 2, getHeight() / 2 - this.optionsMenu.height / 2);
        this.helpBox = new TextPanel(this.font, LocaleMessages.getMessage("helpmessage"), getWidth() / this.font.unitWidth - 2, getHeight() / this.font.imageHeight - 5, getHeight());
        this.helpBox.show(true);
        this.optionsLabel = new Label(this.font, LocaleMessages.getMessage("options"));
        this.optionsLabel.setPosition(getWidth() / 2 - this.font.getTextWidth(LocaleMessages.getMessage("options")) / 2, 0);
        this.aboutLabel = new Label(this.font, LocaleMessages.getMessage("about"));
        this.aboutLabel.setPosition(getWidth() / 2 - this.font.getTextWidth(LocaleMessages.getMessage("about")) / 2, 0);
        this.aboutBox = new TextPanel(this.font, LocaleMessages.getMessage("aboutmessage"), getWidth() / this.font.unitWidth - 2, getHeight() / this.font.imageHeight - 5, getHeight());
        this.aboutBox.show(true);
        // The exit panel is four font units narrower than the help and about panels.
        this.exitBox = new TextPanel(this.font, LocaleMessages.getMessage("exitmessage"), getWidth() / this.font.unitWidth - 6, getHeight() / this.font.imageHeight - 5, getHeight());
        this.exitBox.show(true);
        String okText = LocaleMessages.getMessage("ok");
        String backText = LocaleMessages.getMessage("back");
        this.okLabel = new Label(this.font, okText);
        this.backLabel = new Label(this.font, backText);
        this.initialized = true;
        return;
      }
      catch (Exception e)
      {
        // On failure the trace is printed and initialized stays false, so drawContent returns
        // without painting.
        e.printStackTrace();
      }
    }
  }
  
  private void release()
  {
    // Clears the image cache along with the references, and resets initialized so the next init
    // reloads everything.
    ImageCache.clearCache();
    this.font = null;
    this.exitBox = null;
    this.backLabel = null;
    this.okLabel = null;
    this.helpBox = null;
    this.optionsLabel = null;
    this.aboutLabel = null;
    this.aboutBox = null;
    this.optionsMenu = null;
    this.mainMenu = null;
    this.logoSprite = null;
    this.backgroundImage = null;
    this.initialized = false;
  }
  
  public final void drawContent(Graphics g)
  {
    if (!this.initialized) {
      return;
    }
    // Page values other than 0, 1, 3 and 4 paint nothing here.
    switch (this.page)
    {
    case 0: 
      if (this.mainMenu != null) {
        this.mainMenu.draw(g);
      }
      if (this.logoSprite != null)
      {
        this.logoSprite.paint(g);
        return;
      }
      break;
    case 1: 
      if (this.optionsLabel != null) {
        this.optionsLabel.paint(g);
      }
      if (this.optionsMenu != null) {
        // item texts may be changed by setSound while painting
        synchronized (this)
        {
          this.optionsMenu.draw(g);
        }
      }
      break;
    case 3: 
      if (this.aboutLabel != null) {
        this.aboutLabel.paint(g);
      }
      if (this.aboutBox != null)
      {
        this.aboutBox.render(g);
        return;
      }
      break;
    case 4: 
      if (this.exitBox != null) {
        this.exitBox.render(g);
      }
      break;
    }
  }
  
  public final void onKeyAction(int keyCode)
  {
    switch (this.page)
    {
    case 0: 
      switch (getGameAction(keyCode))
      {
      case Canvas.UP: 
      case Canvas.KEY_NUM2: 
        this.mainMenu.selectPrevious();
        return;
      case Canvas.DOWN: 
      case Canvas.KEY_NUM8: 
        this.mainMenu.selectNext();
        return;
      // FIRE activates the selected entry.
      case Canvas.FIRE: 
      case Canvas.KEY_NUM5: 
        // Entry 0 starts a new game, 1 opens options, 2 help, 3 about, 4 the exit confirmation.
        switch (this.mainMenu.getSelectedIndex())
        {
        case 0: 
          // Before the game screen is shown, the screen objects are released, memory is collected
          // and the menu music is stopped.
          release();
          System.gc();
          ((SecretAgent)this.game).stopMusic();
          ((SecretAgent)this.game).showScreen(6);
          return;
        case 1: 
          // The options page gets no soft-key labels; it is left through its own back item.
          this.page = 1;
          return;
        case 2: 
          release();
          ((SecretAgent)this.game).showScreen(5);
          return;
        case 3: 
          this.page = 3;
          // The about page shows only a right back label, and onSoftKeyRight returns from it to
          // page 0.
          setRightLayer(this.backLabel);
          return;
        case 4: 
          setLeftLayer(this.okLabel);
          setRightLayer(this.backLabel);
          this.page = 4;
          return;
        }
        return;
      }
      return;
    case 1: 
      switch (getGameAction(keyCode))
      {
      case Canvas.UP: 
      case Canvas.KEY_NUM2: 
        this.optionsMenu.selectPrevious();
        return;
      case Canvas.DOWN: 
      case Canvas.KEY_NUM8: 
        this.optionsMenu.selectNext();
        return;
      case Canvas.FIRE: 
      case Canvas.KEY_NUM5: 
        switch (this.optionsMenu.getSelectedIndex())
        {
        case 0: 
          // Cycles through three locales, for example from 2 back to 0, and loads the matching
          // suffix from ImagePaths.
          this.languageIndex = ((this.languageIndex + 1) % 3);
          if (!LocaleMessages.setLocale(ImagePaths.localeSuffixes[this.languageIndex])) {
            this.game.quit();
          }
          // Releasing drops the menus whose texts came from the old locale before screen 3 is
          // shown.
          release();
          ((SecretAgent)this.game).showScreen(3);
          return;
        case 1: 
          setSound(!((SecretAgent)this.game).soundOn);
          return;
        case 2: 
          clearLeftLayer();
          clearRightLayer();
          // Back resets the options cursor to the first item, so the page reopens on the language
          // entry.
          this.optionsMenu.setSelectedIndex(0);
          this.page = 0;
          return;
        }
        return;
      }
      return;
    case 3: 
      switch (getGameAction(keyCode))
      {
      case Canvas.UP: 
      case Canvas.KEY_NUM2: 
        this.aboutBox.scrollUp();
        return;
      case Canvas.DOWN: 
      case Canvas.KEY_NUM8: 
        this.aboutBox.scrollDown();
        return;
      }
      return;
    case 4: 
      // Only the number-5 key confirms quitting. Other keys are ignored on this
      // page.
      if (keyCode == Canvas.KEY_NUM5)
      {
        // Clears the running flag before releasing and quitting; the same steps run from
        // onSoftKeyLeft on this page.
        this.running = false;
        release();
        ((SecretAgent)this.game).quit();
      }
      break;
    }
  }
  
  /**
   * Replaces the sound item's text under the lock that drawContent holds while painting the
   * options menu, then applies the change to the menu music.
   */
  private void setSound(boolean on)
  {
    synchronized (this)
    {
      if (on) {
        this.optionsMenu.setItemText(1, LocaleMessages.getMessage("sound") + ": " + LocaleMessages.getMessage("turnon"));
      } else {
        this.optionsMenu.setItemText(1, LocaleMessages.getMessage("sound") + ": " + LocaleMessages.getMessage("turnoff"));
      }
    }
    if (on)
    {
      ((SecretAgent)this.game).soundOn = true;
      if (((SecretAgent)this.game).soundOn) {
        // Turning sound on creates the music through startMusic when no player exists, otherwise
        // it restarts the existing player; a MediaException is only printed.
        if (((SecretAgent)this.game).menuMusic == null) {
          ((SecretAgent)this.game).startMusic();
        } else {
          try
          {
            ((SecretAgent)this.game).menuMusic.start();
          }
          catch (MediaException e)
          {
            e.printStackTrace();
          }
        }
      }
      return;
    }
    // Turning sound off stops the player only if sound was on and a player exists; soundOn is
    // cleared in every case.
    if (((SecretAgent)this.game).soundOn) {
      try
      {
        if (((SecretAgent)this.game).menuMusic != null) {
          ((SecretAgent)this.game).menuMusic.stop();
        }
      }
      catch (MediaException e)
      {
        e.printStackTrace();
      }
    }
    ((SecretAgent)this.game).soundOn = false;
  }
  
  public final void onSoftKeyLeft()
  {
    // Only the exit page reacts to the left soft key; there it confirms quitting just like the 5
    // key.
    switch (this.page)
    {
    case 1: 
      return;
    case 4: 
      this.running = false;
      release();
      ((SecretAgent)this.game).quit();
      return;
    }
  }
  
  public final void onSoftKeyRight()
  {
    // The right soft key returns to the main menu from the about and exit pages and clears both
    // labels; the options page ignores it.
    switch (this.page)
    {
    case 1: 
      return;
    case 2: 
    case 3: 
    case 4: 
      clearRightLayer();
      clearLeftLayer();
      this.page = 0;
      return;
    }
  }
  
  public final void sizeChanged(int width, int height)
  {
    super.sizeChanged(width, height);
    // init does nothing once initialized, so a resize keeps the existing layout.
    init();
  }
}
