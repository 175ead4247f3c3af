/*
 * Decides whether the installed APK carries an APK Signing Block, and reads a custom channel value
 * stored in that block, by seeking through the raw file using the ZIP format's little-endian
 * layout. isV2Signature finds the end-of-central-directory record, reads the central directory
 * offset and checks for the block's magic just before it. It leaves the APK path and that offset
 * in static fields. getV2ChannelValue reuses both fields, so it only gives a result after
 * isV2Signature has run. Numeric fields are read as raw bytes, reversed, then decoded big-endian
 * by ByteBuffer.
 */
package com.rallabex.sdk.base.config;

import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

/**
 * @Desc: 检查当前安装的APK是否为V2签名，读取渠道信息相关
 **/

public class V2Signature {

    private static String TAG = "V2SignatureSdk";

    /**
     * Set by isV2Signature and read later by getV2ChannelValue; while it is still null, new
     * File(apkPath) there throws, and the channel lookup returns null.
     */
    private static String apkPath = null;

    //中央目录结束标记
    private static int CENTRAL_DIRECTORY_END_SIGN = 0x06054b50;
    //V2签名 魔数
    private static String SIGNATURE_MAGIC_NUMBER = "APK Sig Block 42";
    //V2签名 渠道key ID
    private static int CHANNEL_KV_ID = 1936352375;

    //中心目录开始位置偏移值
    private static int centralDirectoryOffset = 0;

    /**
     * 检查当前安装的APK是否是V2签名
     *
     * @return true V2签名, false V1签名
     */
    public static boolean isV2Signature()
    {
        //获取当前apk安装路径
        apkPath = AppUtils.getContext().getPackageResourcePath();
        LogUtil.i(TAG + "apk自身的安装路径为 apkPath = " + apkPath);
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            //获取注释内容
            String zipComment = zipFile.getComment();
            //注释字节数组长度
            int commentLength = 0;

            //如果注释不为空, 则获取注释内容的长度
            if (zipComment != null && zipComment.length() > 0) {
                commentLength = zipComment.getBytes().length;
            }

            //读取中央目录结束内容
            File file = new File(apkPath);
            // The end-of-central-directory record is 22 fixed bytes followed by the comment, so it
            // starts at fileLength - 22 - commentLength. A 10,000-byte file with no comment has it
            // at 9,978, and both offsets computed below equal that position.
            long fileLength = file.length();
            LogUtil.i(TAG + "fileLength = " + fileLength);
            LogUtil.i(TAG + "commentLength = " + commentLength);

            //中央目录结束位置的偏移值
            long zipEndOffset = fileLength - 2 - 20 - commentLength;
            //先读取出标记内容，判断是否为zip的 中央目录结束标记
            byte[] centralEndSignBytes = readReversedData(file, zipEndOffset, 4);
            // The signature is stored little-endian, so bytes 50 4B 05 06 on disk become 06 05 4B
            // 50 after reversal and decode to 0x06054b50.
            int centralEndSign = ByteBuffer.wrap(centralEndSignBytes).getInt();
            LogUtil.i(TAG + "centralEndSign = " + centralEndSign);
            // Any other value means there is no end-of-central-directory record at the computed
            // position, and the method reports false without reading further.
            if (centralEndSign != CENTRAL_DIRECTORY_END_SIGN) {
                System.out.println("wdSdk zip中央目录结束标记错误!!!!!!!!!!!!!!!!!");
                return false;
            }
            //中央目录结束记录的开始位置 = 文件总长度 - (注释长度 + 22)
            long offset = file.length() - (commentLength + 22);
            // The central directory start offset lies 16 bytes into the record, after the 4-byte
            // signature, two 2-byte disk numbers, two 2-byte entry counts and the 4-byte directory
            // size.
            long centralDirectoryOffsetLocation = offset + 16;
            //读取出中央目录开始偏移量
            byte[] centralDirectoryOffsetBytes = readReversedData(file, centralDirectoryOffsetLocation, 4);
            centralDirectoryOffset = ByteBuffer.wrap(centralDirectoryOffsetBytes).getInt();

            //验证是否纯在V2签名
            byte[] resultBytes = readDataByOffset(file, centralDirectoryOffset - 16, 16);
            //魔数
            String checkV2Signature = new String(resultBytes, StandardCharsets.UTF_8);
            LogUtil.i(TAG + "checkV2Signature = " + checkV2Signature);
            // An APK Signing Block ends with its 16-byte magic immediately before the central
            // directory, so the 16 bytes ending at centralDirectoryOffset match only when such a
            // block is present.
            if (checkV2Signature.equals(SIGNATURE_MAGIC_NUMBER)) {
                LogUtil.i(TAG + "wdSdk 当前APK使用V2签名!!!!!!!!!!!!!!!!!!!!!!!");
                return true;
            } else {
                LogUtil.i(TAG + "wdSdk 当前未使用V2签名!!!!!!!!!!!!!!!!!!!!!!!");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取V2签名中的渠道信息
     */
    public static String getV2ChannelValue()
    {
        try {
            //读取中央目录结束内容
            File file = new File(apkPath);
            // The block is an 8-byte size, the ID-value pairs, the same size again and the 16-byte
            // magic, and the size counts everything after the first size field. So the trailing
            // size sits 24 bytes before the central directory, and the block starts at that
            // position minus the size plus 16. With the directory at 1000 and a size of 200, the
            // trailing size is at 976 and the block starts at 792.
            LogUtil.i(TAG + "中央目录开始位置偏移值 centralDirectoryOffset: " + centralDirectoryOffset);

            //签名块结束位置偏移值
            long signBlockEndOffset = centralDirectoryOffset - 24;
            //签名块大小信息，目的是为了验证数据的有效性，使得签名块大小值一致
            byte[] sigSizeInEndBytes = readReversedData(file, signBlockEndOffset, 8);
            //签名块大小
            long sigSizeInEnd = ByteBuffer.wrap(sigSizeInEndBytes).getLong();

            //签名块开始位置偏移值
            long signBlockStartOffset = signBlockEndOffset - sigSizeInEnd + 16;
            //签名块大小信息，目的是为了验证数据的有效性，使得签名块大小值一致
            byte[] sigSizeInStartBytes = readReversedData(file, signBlockStartOffset, 8);
            //签名块大小
            long sigSizeInStart = ByteBuffer.wrap(sigSizeInStartBytes).getLong();
            LogUtil.i(TAG + "sigSizeInStart = " + sigSizeInStart);
            LogUtil.i(TAG + "sigSizeInEnd = " + sigSizeInEnd);
            // Both copies of the size must agree; otherwise the computed start is not a real block
            // start, and reading pairs from it would misparse the file.
            if (sigSizeInEnd != sigSizeInStart) {
                LogUtil.i(TAG + "wdSdk 签名块大小不一致, 读取信息错误!!!!!!!!!!!!!!!!!!!!!!!!");
                return null;
            }

            String channelValue = checkKeyValues(file, signBlockStartOffset, signBlockEndOffset);
            if (channelValue != null) {
                LogUtil.i(TAG + "wdSdk 当前APK中已经有渠道信息, 值为：" + channelValue);
                return channelValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检查V2签名APK中是否有配置自定义渠道信息
     */
    private static String checkKeyValues(File file, long signBlockStartOffset, long signBlockEndOffset) throws Exception
    {
        String channelValue;
        // Pairs begin right after the leading 8-byte size field; each is an 8-byte length, a
        // 4-byte ID, and a value of length - 4 bytes.
        long curKvOffset = signBlockStartOffset + 8;
        do {
            //键值对的 长度值
            byte[] kvLengthByte = readReversedData(file, curKvOffset, 8);
            long kvLength = ByteBuffer.wrap(kvLengthByte).getLong();

            //键值对的 ID值
            byte[] idByte = readReversedData(file, curKvOffset + 8, 4);
            int idValue = ByteBuffer.wrap(idByte).getInt();

            if (idValue == CHANNEL_KV_ID) {
                //读取渠道信息
                int channelLength = (int) (kvLength - 4);
                byte[] resultBytes = readDataByOffset(file, curKvOffset + 12, channelLength);
                channelValue = new String(resultBytes, StandardCharsets.UTF_8);
                System.out.println("wdSdk channelString: " + channelValue);
                return channelValue;
            } else {
                // The length field excludes itself, so the next pair starts 8 + kvLength bytes
                // further on. The do-while always reads at least the first pair and stops once the
                // offset reaches the trailing size field.
                curKvOffset = curKvOffset + 8 + kvLength;
            }
        } while (curKvOffset < signBlockEndOffset);
        return null;
    }

    /**
     * 读取操作，注意字节传递是低位在前, 需要反转
     */
    private static byte[] readReversedData(File file, long offset, int length) throws Exception
    {
        byte[] buffer = readDataByOffset(file, offset, length);
        reverseByteArray(buffer);
        return buffer;
    }

    private static byte[] readDataByOffset(File file, long offset, int length) throws Exception
    {
        InputStream is = new FileInputStream(file);
        is.skip(offset);
        byte[] buffer = new byte[length];
        is.read(buffer, 0, length);
        is.close();
        return buffer;
    }

    /**
     * 反转字节数组顺序
     */
    private static void reverseByteArray(byte[] bytes)
    {
        int len = bytes.length;
        for (int i = 0; i < len / 2; i++) {
            byte temp = bytes[i];
            bytes[i] = bytes[len - 1 - i];
            bytes[len - 1 - i] = temp;
        }
    }
}
