/*
 * Builds a WeChat OpenSDK WXMediaMessage from the ShareContent given to the superclass. a()
 * compares j() against fixed values and picks one private builder: 2 or 3 for an image, 4 for
 * music, 16 for a webpage, 8 for video, 64 for emoji, 32 for a file, 128 for a mini program, and
 * any other value for plain text. Each builder takes its media from an inherited getter and fills
 * the matching SDK object. It then sets title, description and thumbnail bytes through inherited
 * overloads of a, b and c.
 */
package com.umeng.socialize.media;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.socialize.ShareContent;

public class o extends e {
    public o(ShareContent shareContent) {
        super(shareContent);
    }

    public WXMediaMessage a() {
        WXMediaMessage wxMediaMessage = null;
        // j() is evaluated again for each comparison. A value such as 1 matches none and gives the
        // text message from s().
        if ((j() == 2) || (j() == 3)) {
            wxMediaMessage = t();
        } else if (j() == 4) {
            wxMediaMessage = c();
        } else if (j() == 16) {
            wxMediaMessage = v();
        } else if (j() == 8) {
            wxMediaMessage = u();
        } else if (j() == 64) {
            wxMediaMessage = b();
        } else if (j() == 32) {
            wxMediaMessage = q();
        } else if (j()  == 128) {
            wxMediaMessage = r();
        } else{
            wxMediaMessage = s();
        }
        return wxMediaMessage;
    }

    private WXMediaMessage b() {
         j umEmoji = e();
         // The emoji is sent by the path from k(). No title or description is set on this message.
         String emojiPath = umEmoji.k().toString();
         WXEmojiObject emoji = new WXEmojiObject();
         emoji.emojiPath = emojiPath;
         WXMediaMessage msg = new WXMediaMessage();
         msg.mediaObject = emoji;
         msg.thumbData = c((a) umEmoji);
         return msg;
    }

    private WXMediaMessage c() {
        n music = o();
        WXMusicObject wxMusic = new WXMusicObject();
        wxMusic.musicUrl = b(music);
        wxMusic.musicDataUrl = music.c();
        // Low-band URLs are copied only when non-empty, so empty values leave those SDK fields
        // unset.
        if (!TextUtils.isEmpty(music.o())){
            wxMusic.musicLowBandDataUrl = music.o();
        }
        if (!TextUtils.isEmpty(music.l())){
            wxMusic.musicLowBandUrl = music.l();
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxMusic;
        msg.title = a((a) music);
        msg.description = b((a) music);
        msg.mediaObject = wxMusic;
        msg.thumbData = c(music);
        return msg;
    }

    private WXMediaMessage q() {
        WXFileObject wxFile = new WXFileObject();
        // The file bytes are whatever com.umeng.socialize.utils.e.a returns for d(). Title and
        // description come from g() and m(), not from a media object.
        wxFile.fileData = com.umeng.socialize.utils.e.a(d());
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxFile;
        msg.description = m();
        msg.title = g();
        return msg;
    }

    private WXMediaMessage r() {
        k media = l();
        WXMiniProgramObject wxMiniProgram = new WXMiniProgramObject();
        // The URL, user name and path come from the media's c(), j() and k().
        wxMiniProgram.webpageUrl = media.c();
        wxMiniProgram.userName = media.j();
        wxMiniProgram.path = media.k();
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = a(media);
        msg.description = b(media);
        msg.thumbData = c(media);
        msg.mediaObject = wxMiniProgram;
        return msg;

    }
    private WXMediaMessage s() {
        WXTextObject wxText = new WXTextObject();
        // b(m()) fills both the text and the description, each from its own call.
        wxText.text = b( m());
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxText;
        msg.description = b( m());
        return msg;
    }

    private WXMediaMessage t() {
        UMImage umImage = n();
        WXImageObject wxImage = new WXImageObject();
        WXMediaMessage msg = new WXMediaMessage();
        wxImage.imageData = umImage.m();
        // Exactly one of path or bytes ends up set. When f is true, the path from k() is sent and
        // imageData is cleared. Otherwise d(umImage) replaces the m() value assigned above. The
        // thumbnail here comes from b, not c.
        if (f(umImage)) {
            wxImage.imagePath = umImage.k().toString();
            wxImage.imageData = null;
        } else {
            wxImage.imageData = d(umImage);
        }
        msg.thumbData = b( umImage);
        msg.mediaObject = wxImage;
        return msg;
    }

    private WXMediaMessage u() {
        l wxVideo = p();
        WXVideoObject wxVideoObj = new WXVideoObject();
        wxVideoObj.videoUrl = wxVideo.c();
        // As with music, the low-band URL is set only when non-empty.
        if(!TextUtils.isEmpty(wxVideo.k())){
            wxVideoObj.videoLowBandUrl = wxVideo.k();
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxVideoObj;
        msg.title = a((a) wxVideo);
        msg.description = b(wxVideo);
        msg.thumbData = c(wxVideo);
        return msg;
    }

    private WXMediaMessage v() {
        m webpage = k();
        WXWebpageObject wxWebpage = new WXWebpageObject();
        // Only the URL goes into the SDK object. Title, description and thumbnail are set on the
        // message itself.
        wxWebpage.webpageUrl = webpage.c();
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = a(webpage);
        msg.description = b(webpage);
        msg.mediaObject = wxWebpage;
        msg.thumbData = c(webpage);
        return msg;
    }
}
