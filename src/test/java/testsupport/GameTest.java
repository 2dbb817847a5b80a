package testsupport;

import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test class of the running game: the stand-in servers for the class, no engine messages left from a test before. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Game.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Game.stopServers();
    }

    @Before
    public void clearEngineMessages() {
        UnityPlayer.sent.clear();
    }
}
