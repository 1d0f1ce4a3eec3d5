/*
 * Obtains a key from the server. onPrepare builds a random string, RSA-encrypts it with the
 * embedded public key and sends it through handlerMgr.getKeys. parseData keeps the reply's "key".
 * onComplete AES-decrypts that key with the random string and aesSeed, then hands the result to
 * the KeyHolder plugin. Because of this, randomKey must survive on the same instance from
 * onPrepare to onComplete.
 */
package com.welnolio.unitevideo.Engine.Business.ServerCfg;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.key.KeyHolder;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.dravilix.base.utils.AesUtil;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.RsaUtil;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiGetKeysCfg extends BusinessNetBase {

    private final String logTag = "BusiGetKeysCfg";

    private final int keyLength = 122;
    private final int seedLength = 48;
    /**
     * Sets the length of the random string that is sent to the server and later used for
     * decryption.
     */
    private final int randomLength = 16;

    private final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDRrAf6CYbgxg2ieXWPaObBFxrj7P6AAfY+SdJxo/RClc+dlQ+5A39WsbF9dfAMiDSrZto9VPanRg+MgWtYFRW6Fj7DO6/4SlF/xw4zV2TzImHYxahRPw7a4puLGvk8aKVERj2VdYVSGIl1HH3rNTkVWInfhw+woIaWNozs2CJaMwIDAQAB";
    private final String aesSeed = "YOUR_AES_SEED_16";
    
    private String randomKey = "";
    private String key = "";

    @Override
    public boolean startBusi(JSONObject data) {
        super.startBusi(data);
        return true;
    }

    @Override
    protected void parseData(JSONObject dataJsons) throws JSONException {
        key = dataJsons.optString("key");
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        byte[] random = new byte[randomLength];
        SecureRandom secureRandom = new SecureRandom();
        for (int i = 0; i < randomLength; i++) {
            // nextInt(74) returns 0 to 73, so each byte falls between '0' (48) and 'y' (121); this
            // includes the punctuation that sits between the digits and the letters.
            random[i] = (byte)('0' + secureRandom.nextInt('z' - '0'));
        }

        randomKey = new String(random);
        
        try {
            // Line breaks are removed from the encrypted text before it is sent; if encryption
            // throws, no request is made and the exception is only printed.
            String enPubKey =  RsaUtil.encrypt(randomKey, publicKey).replace("\n","");
            
            Log.d(logTag, "public_key_encode: " + enPubKey);

            handlerMgr.getKeys(this.getBusiId(), enPubKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // This runs whatever ackOk and resultOk are; the decrypted value is stored only when the
        // KeyHolder plugin is found.
        String generalKey = AesUtil.decryptString(key, randomKey, aesSeed);
        KeyHolder keysMgr = (KeyHolder) FilmtalentApplication.queryPlugin(ManagerTags.KEYS_MGR_TAG);
        if (keysMgr != null) {
            keysMgr.setKey(generalKey);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (ackOk) {
            if (resultOk) {
                
            } else {
                
            }
        } else {
            
        }
    }
}
