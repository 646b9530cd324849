package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TransferPluginTest {
    private TransferPluginExample host;

    @Before
    public void setUp() {
        host = new TransferPluginExample();
        host.start(null);
    }

    @Test
    public void sha256AnswersDigestAndSizeOfAFile() throws Exception {
        File file = new File(host.application.getCacheDir(), "abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        TransferPluginExample.Answer answer = host.call("sha256", Map.of("uri", "file://" + file.getAbsolutePath()));
        assertEquals(Map.of("sha256", "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", "size", 3L), answer.value);
    }
}
