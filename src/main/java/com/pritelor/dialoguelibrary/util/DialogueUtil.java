/*
 * Builds per-user media directory paths and media file names. Each user's files sit under
 * root/<EncryptUtils.MD5String of the user name>/<subdirectory>. Names are "voice_" or "image_"
 * plus MD5String of a random UUID or of a given id, and voice names end in ".amr".
 */
package com.pritelor.dialoguelibrary.util;

import java.io.File;
import java.util.UUID;

public class DialogueUtil {
    private static final String Suffix = ".amr";

    public static String getVoiceSuffix() {
        return Suffix;
    }

    /**
     * 声音文件以用户为单位来管理
     */
    public static String getVoiceFilePathByUser(String root, String userName, String voiceDirectory) {
        // The same user name always maps to the same directory. For example, root "/data/app" and
        // directory "voice" give "/data/app/<hash>/voice", with no trailing separator.
        return root + File.separator + EncryptUtils.MD5String(userName, true, true) + File.separator + voiceDirectory;
    }

    public static String getImageFilePathByUser(String root, String userName, String imageDirectory) {
        return root + File.separator + EncryptUtils.MD5String(userName, true, true) + File.separator + imageDirectory;
    }

    public static String getAvatarFilePathByUser(String root, String userName, String avatarDirectory) {
        return root + File.separator + EncryptUtils.MD5String(userName, true, true) + File.separator + avatarDirectory;
    }

    /**
     * 获取一个随机的文件名
     */
    public static String getRandomVoiceFileName() {
        return "voice_" + EncryptUtils.MD5String(UUID.randomUUID().toString(), true, true) + DialogueUtil.getVoiceSuffix();
    }

    /**
     * Deterministic despite its name: the same voiceId always produces the same file name.
     */
    public static String getRandomVoiceFileName(String voiceId) {
        return "voice_" + EncryptUtils.MD5String(voiceId, true, true) + DialogueUtil.getVoiceSuffix();
    }
    /**
     * Image names carry no extension.
     */
    public static String getRandomImageFileName() {
        return "image_" + EncryptUtils.MD5String(UUID.randomUUID().toString(), true, true);
    }

    public static String getRandomImageFileName(String imageId) {
        return "image_" + EncryptUtils.MD5String(imageId, true, true);
    }
}
