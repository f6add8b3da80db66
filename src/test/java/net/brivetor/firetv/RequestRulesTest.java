package net.brivetor.firetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.brivetor.firetv.Objects.Request;
import net.brivetor.firetv.Utils.AES;
import net.brivetor.firetv.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    @Test
    public void getStringDropsTheNoiseAndDecodesTheAddress() {
        assertEquals("http://fire.logommtd.org:6060/firetv/channels/",
                Utils.getString("sAnr4aHR0cDovL2ZpcmUubG9nb21tdGQub3JnOjYwNjAvZmlyZXR2L2NoYW5uZWxzLw==cs8Q="));
    }

    @Test
    public void fixJsonCutsTheObjectOrArrayOutOfTheBody() {
        assertEquals("{\"url\":\"u\"}", Utils.fixJsonObject("Warning: x\n{\"url\":\"u\"}\n"));
        assertEquals("[{\"id\":1},{\"id\":2}]", Utils.fixJsonArray("<br>[{\"id\":1},{\"id\":2}] "));
        // a refusal in place of a list is no list
        assertNull(Utils.fixJsonArray("{\"status\":0,\"msg\":\"Invalid token [1]\"}"));
        assertNull(Utils.fixJsonObject("[{\"id\":1}]"));
        assertNull(Utils.fixJsonObject("Internal error"));
        // a broken object is no object either
        assertNull(Utils.fixJsonObject("{oops}"));
    }

    @Test
    public void requestIsTheEncryptedRequestTypeThatTheServerReads() throws Exception {
        Request req = new Request();
        JsonObject body = JsonParser.parseString(req.GenerateMoviesCategories("tok", 7)).getAsJsonObject();
        Cipher cipher = Cipher.getInstance(AES.TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES.KEY, "AES"), new IvParameterSpec(AES.IV));
        JsonObject type = JsonParser.parseString(new String(cipher.doFinal(Base64.getDecoder().decode(body.get("json").getAsString())),
                StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("movie", type.get("app").getAsString());
        assertEquals("get_categories", type.get("action").getAsString());
        assertEquals("tok", type.get("token").getAsString());
        assertEquals(7, type.get("group_id").getAsInt());
    }
}
