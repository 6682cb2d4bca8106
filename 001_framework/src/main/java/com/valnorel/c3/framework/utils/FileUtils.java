/*
 * Loads classpath resources through this class's own class loader, and writes objects to disk as
 * JSON text. getResourceFileBytes builds on getResourceFileStream and fills a buffer the caller
 * supplies, so the buffer's size caps how much is read. saveDataAsFile serializes with fastjson
 * and encodes the text as UTF-8. A null path is skipped: the stream method returns null and the
 * save does nothing.
 */
package com.valnorel.c3.framework.utils;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtils {
    private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

    private FileUtils() {
    }

    /**
     * 从resources中获取指定文件的流
     *
     * @param resourcePath 文件相对路径
     * @return 文件对应的输入流，不存在则为null
     */
    public static InputStream getResourceFileStream(String resourcePath) {
        return Optional.ofNullable(resourcePath).map(path -> FileUtils.class.getClassLoader().getResourceAsStream(resourcePath)).orElse(null);
    }

    /**
     * 从resources中获取指定文件的内容
     *
     * @param resourcePath 文件相对路径
     * @param readBytes    用于读取文件内容的byte[]
     * @return 传入的readBytes数组，文件不存在时内容不变
     */
    public static byte[] getResourceFileBytes(String resourcePath, byte[] readBytes) {
        // At most readBytes.length bytes are read. If the resource is shorter, the rest of the
        // buffer keeps its old contents, so the caller cannot tell the file's size from the array.
        Optional.ofNullable(getResourceFileStream(resourcePath)).ifPresent(ExceptionUtils.convertThrowing(in -> in.readNBytes(readBytes, 0, readBytes.length)));
        return readBytes;
    }

    /**
     * 将指定数据存储至指定文件中
     *
     * @param filePath 文件路径
     * @param data     存储数据
     */
    public static void saveDataAsFile(String filePath, Object data) {
        // Files.write with no options creates the file or truncates an existing one.
        Optional.ofNullable(filePath).map(Paths::get).ifPresent(ExceptionUtils.convertThrowing(fp -> Files.write(fp, JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8))));
    }
}
