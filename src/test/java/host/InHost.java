package host;

import java.io.File;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside the host: MicroEmulator's Headless starts secret.SecretAgent in this
 * JVM over the built classes and test classes, and the test class is loaded through the MIDlet's
 * class loader, so it uses the game's own classes as the program joins them. The annotations JUnit
 * looks for and the host's bridge to the MIDlet stay with the parent loader (the MIDlet's loader
 * would define copies of its own). Each test class gets a JVM, and so a MIDlet, of its own (see
 * the pom).
 */
public class InHost extends BlockJUnit4ClassRunner {
    private static final String[] PARENT_CLASSES = {"org.junit.Test", "org.junit.Test$None",
        "org.junit.Before", "org.junit.After", "org.junit.runner.RunWith", "org.microemu.MIDletBridge",
        "org.microemu.MIDletAccess"};

    private static MIDletClassLoader midletLoader;

    public InHost(Class testClass) throws InitializationError {
        super(load(testClass));
    }

    private static synchronized Class load(Class testClass) throws InitializationError {
        try {
            if (midletLoader == null) {
                String target = "target" + File.separator;
                Headless.main(new String[] {"--appclasspath",
                        target + "classes" + File.pathSeparator + target + "test-classes", "--quiet",
                        "secret.SecretAgent"});
                long end = System.currentTimeMillis() + 30000;
                while (MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
                midletLoader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass()
                        .getClassLoader();
                for (int i = 0; i < PARENT_CLASSES.length; i++) {
                    midletLoader.disableClassPreporcessing(PARENT_CLASSES[i]);
                }
            }
            return midletLoader.loadClass(testClass.getName());
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }
}
