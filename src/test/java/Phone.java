import java.io.InputStream;
import java.util.ArrayList;
import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator's 240x320 phone without a window, as its Headless runs it, and the keys of the game.
 */
public abstract class Phone {

    /**
     * Every key a test uses; level() releases each one so no key is down when a test starts.
     */
    static final int[] KEYS = {Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5,
        Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9, Canvas.KEY_POUND};

    @BeforeClass
    public static void phone() {
        EmulatorContext context = new EmulatorContext() {
            private DisplayComponent display = new NoUiDisplayComponent();
            private InputMethod input = new J2SEInputMethod();
            private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            // Images and other resources are read from the classpath beside Game.
            public InputStream getResourceAsStream(String name) { return Game.class.getResourceAsStream(name); }
            // Platform requests are always refused.
            public boolean platformRequest(String url) { return false; }
        };
        // The 'Large' device gives the 240x320 screen that StartTest checks.
        new Common(context).initParams(new ArrayList(), new DeviceEntry("Large", null,
                "org/microemu/device/large/device.xml", true, false), J2SEDevice.class);
        // the MIDlet the images are loaded for
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        // The GameMIDlet is only created, never started; tests drive Game frame by frame.
        new GameMIDlet();
    }

    Game game;

    /** Starts the game on a level, with no key down. */
    Game level(int n) {
        // levelType is static, so it is set before the new Game is built.
        Game.levelType = n;
        game = new Game();
        for (int i = 0; i < KEYS.length; i++) {
            game.keyReleased(KEYS[i]);
        }
        // Two frames let the level settle before a test looks at it.
        step(2);
        return game;
    }

    void step(int frames) {
        for (int i = 0; i < frames; i++) {
            game.frame();
        }
    }

    /** Holds a keypad key (its digit, or '#') for some frames, then lets it go. */
    void hold(char key, int frames) {
        // KEY_NUM0 to KEY_NUM9 are consecutive codes, so '6' gives KEY_NUM0 + 6.
        int code = key == '#' ? Canvas.KEY_POUND : Canvas.KEY_NUM0 + key - '0';
        game.keyPressed(code);
        step(frames);
        game.keyReleased(code);
        // One frame after release lets the key-up take effect before the test checks.
        step(1);
    }

    /** Puts the hero at a map cell's bottom, as if he had walked there, and lets the view follow. */
    void place(int column, int row) {
        game.hero.posX = column * 24 - game.scrollX;
        // Screen-relative like all hero positions: feet at (row + 1) * 24 in the map, so row 10
        // gives 264.
        game.hero.posY = (row + 1) * 24 - game.hero.height - game.scrollY;
        // State 0 drops whatever the hero was doing, as if standing.
        game.hero.state = 0;
        step(2);
    }

    int heroX() {
        return game.hero.posX + game.scrollX;
    }

    int heroY() {
        return game.hero.posY + game.scrollY;
    }
}
