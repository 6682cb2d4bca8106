/*
 * Exercises the framework's static helpers, with one test per group: number and money conversion,
 * placeholder formatting, MD5 hashing, classpath resource reading and JSON file writing, Canal
 * change-message parsing, data-source group routing, and a bounded thread pool. Each test calls
 * the helpers directly and pins their results with assertions, so the expected values also record
 * the rounding, blank-handling and null-handling rules. The data-source test changes static state
 * and clears it in a finally block, so later tests start without a group or key set.
 */
package com.valnorel.c3.framework;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valnorel.c3.framework.utils.FileUtils;
import com.valnorel.c3.framework.utils.MD5Util;
import com.valnorel.c3.framework.utils.ObjectUtil;
import com.valnorel.c3.framework.utils.StringFormatter;
import com.valnorel.c3.framework.utils.canal.CanalMessage;
import com.valnorel.c3.framework.utils.canal.CanalMessageEnum;
import com.valnorel.c3.framework.utils.canal.CanalUtils;
import com.valnorel.c3.framework.utils.datasource.DataSourceEnum;
import com.valnorel.c3.framework.utils.datasource.DataSourceGroupUtils;
import com.valnorel.c3.framework.utils.thread.ThreadExecutorUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FrameworkUtilsTest {

    @Test
    void objectUtil() {
        assertEquals(0, ObjectUtil.getInt(""));
        assertEquals(0L, ObjectUtil.getLong(null));
        assertEquals(1.5, ObjectUtil.getDouble("1.5"));
        // The default precision is two decimals. Expecting 1.01 from 1.005 means the half is
        // rounded up, even though the double 1.005 is stored just below that value.
        assertEquals(1.01, ObjectUtil.formatDouble(1.005));
        assertEquals(1.235, ObjectUtil.formatDouble(1.2345, 3));
        assertEquals("2.50", ObjectUtil.formatDoubleToString(2.5));
        // 40.0 from 80.0 and 50.0 matches 80 × 50 / 100.
        assertEquals(40.0, ObjectUtil.caculateMoney(80.0, 50.0));
        // Surrounding blanks are ignored before the conversion.
        assertEquals(1230, ObjectUtil.convertMoneyYuan2Fen(" 12.3 "));
        // 12.345 gives 1234, not 1235, so digits past the fen are dropped rather than rounded.
        assertEquals(1234, ObjectUtil.convertMoneyYuan2Fen("12.345"));
        assertEquals(1200, ObjectUtil.convertMoneyYuan2Fen("12"));
        // The double 19.99 must give 1999, not 1998, even though 19.99 × 100 in binary floating
        // point is just under 1999.
        assertEquals(1999, ObjectUtil.convertMoneyYuan2Fen(19.99));
        assertEquals("abc", ObjectUtil.removeAllBlank(" a b\u3000c "));
        assertEquals("a b", ObjectUtil.trim(" \u3000a b  "));
        // The literal text "null" counts as empty.
        assertTrue(ObjectUtil.isEmpty("null"));
        assertTrue(ObjectUtil.isEmpty(Collections.emptyList()));
        // Zero is a value for isEmpty, but numberIsNull treats zero as null.
        assertFalse(ObjectUtil.isEmpty(0));
        assertTrue(ObjectUtil.numberIsNull(0));
    }

    @Test
    void stringFormatter() {
        // {} placeholders are filled in order, and the $ in "$2" must come through literally.
        assertEquals("a1b$2", StringFormatter.format("a{}b{}", 1, "$2"));
        Map<String, Object> args = new HashMap<>();
        args.put("name", "c3");
        args.put("missing", null);
        // A key mapped to null leaves its placeholder text in place when the last argument is
        // false.
        assertEquals("c3-<missing>", StringFormatter.format("<name>-<missing>", "<", ">", args, false));
        // formatReplaceNull writes the word null for such a key instead.
        assertEquals("c3-null", StringFormatter.formatReplaceNull("<name>-<missing>", "<", ">", args));
    }

    @Test
    void md5Digest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.digest("abc"));
        // main is only run with no arguments. Nothing about its output is asserted.
        MD5Util.main(new String[0]);
    }

    @Test
    void fileUtils(@TempDir Path dir) throws Exception {
        String classFile = FileUtils.class.getName().replace('.', '/') + ".class";
        // The buffer length bounds the read. Four bytes of a class file are its CAFEBABE magic
        // number.
        byte[] magic = FileUtils.getResourceFileBytes(classFile, new byte[4]);
        assertArrayEquals(new byte[]{(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE}, magic);
        // a compressed jar entry (byte-buddy-agent, through spring-boot-starter-test), larger than one inflater chunk
        String jarEntry = "win32-x86-64/attach_hotspot_windows.dll";
        byte[] whole = FileUtils.getResourceFileStream(jarEntry).readAllBytes();
        // A buffer exactly the entry's size must come back full, so stopping after a single short
        // read would fail this.
        assertArrayEquals(whole, FileUtils.getResourceFileBytes(jarEntry, new byte[whole.length]));
        assertNull(FileUtils.getResourceFileStream("missing.txt"));
        byte[] untouched = {1, 2};
        // For a missing resource, the caller's buffer is returned with its contents unchanged.
        assertArrayEquals(new byte[]{1, 2}, FileUtils.getResourceFileBytes("missing.txt", untouched));

        Path file = dir.resolve("data.json");
        FileUtils.saveDataAsFile(file.toString(), Collections.singletonMap("k", "v"));
        assertEquals("v", JSON.parseObject(Files.readString(file)).getString("k"));
    }

    @Test
    void canalMessages() {
        CanalMessage<JSONObject> message = CanalUtils.parseMessage("{\"database\":\"shop\",\"table\":\"t_order\",\"type\":\"INSERT\","
                + "\"isDdl\":false,\"ts\":1700000000000,\"data\":[{\"id\":\"1\",\"amount\":\"9.90\"}],\"old\":null}");
        assertTrue(CanalUtils.checkMessage(message, CanalMessageEnum.INSERT));
        assertFalse(CanalUtils.checkMessage(message, CanalMessageEnum.UPDATE));
        // The table name comparison ignores case, and an empty name never matches.
        assertTrue(CanalUtils.checkTableName(message, "T_ORDER"));
        assertFalse(CanalUtils.checkTableName(message, ""));
        assertEquals("9.90", message.getData().get(0).getString("amount"));
        // Input that is not JSON gives null rather than an exception.
        assertNull(CanalUtils.parseMessage("not json"));
    }

    @Test
    void dataSourceGroups() {
        // The map key joins the two arguments of setDataSourceGroup with a colon.
        DataSourceGroupUtils.setDataSourceGroupMap(Collections.singletonMap("t1:p1", "g1"));
        DataSourceGroupUtils.setDefaultGroup("default");
        try {
            DataSourceGroupUtils.setDataSourceGroup("t1", "p1");
            assertEquals("g1", DataSourceGroupUtils.getDataSourceKey());
            DataSourceGroupUtils.setDataSourceKey(DataSourceEnum.MASTER);
            assertEquals("g1", DataSourceGroupUtils.getDataSourceKey());
            DataSourceGroupUtils.setDataSourceKey(DataSourceEnum.SLAVE1);
            // MASTER resolves to the group name itself, and SLAVE1 appends "_1".
            assertEquals("g1_1", DataSourceGroupUtils.getDataSourceKey());
            DataSourceGroupUtils.setDataSourceGroup("t2", "p1");
            // There is no entry for t2:p1, so the default group is used. The SLAVE1 choice stays
            // in effect across the group change, which gives default_1.
            assertEquals("default_1", DataSourceGroupUtils.getDataSourceKey());
        } finally {
            DataSourceGroupUtils.clearDataSourceKey();
            DataSourceGroupUtils.clearDataSourceGroup();
        }
    }

    @Test
    void threadExecutor() throws Exception {
        // With these arguments the pool runs one task and queues one more, as the next steps show.
        ExecutorService executor = ThreadExecutorUtils.createExecutor("worker", 1, 1, 0, 1);
        CountDownLatch release = new CountDownLatch(1);
        try {
            Future<String> running = executor.submit(() -> {
                release.await();
                return Thread.currentThread().getName();
            });
            executor.submit(() -> { });
            // The thread is busy and the single queue slot is taken, so a third task is refused.
            assertThrows(RejectedExecutionException.class, () -> executor.submit(() -> { }));
            release.countDown();
            // Thread names take the given prefix, numbered from 0.
            assertEquals("worker-0", running.get());
        } finally {
            // Stops the pool even when an assertion fails before the latch is released.
            executor.shutdownNow();
        }
    }
}
