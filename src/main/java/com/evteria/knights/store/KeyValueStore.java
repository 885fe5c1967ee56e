/*
 * Keeps string key/value pairs in a concurrent map that is loaded from one file in the app's files
 * directory and written back on demand. init builds the singleton and loads the file at once. Puts
 * and removes change only memory, so callers must call saveAsync for changes to reach disk;
 * saveAsync runs saveToFile on a background task. The file holds a fixed header, a version byte, a
 * 16-bit entry count and length-prefixed key and value strings. The whole buffer is
 * XOR-transformed with one fixed key on both write and read.
 */
package com.evteria.knights.store;

import android.content.Context;
import android.os.AsyncTask;

import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.TaskExecutors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class KeyValueStore {
    /**
     * Set only by init. It is volatile so that a thread calling getInstance sees the fully built
     * store.
     */
    private static volatile KeyValueStore instance;

    /**
     * Fixed prefix that saveToFile writes first; load rejects any decoded buffer that does not
     * begin with it.
     */
    private static final byte[] HEADER = {0x6b, 0x6e, 0x69, 0x67, 0x68, 0x74, 0x73};
    private ConcurrentHashMap<String, String> entries = new ConcurrentHashMap<>(256);

    /**
     * When this map is non-null, puts go here instead of into entries and reads check it first;
     * remove does not touch it.
     */
    private ConcurrentHashMap<String, String> memoryOverrides;


    private Context context;
    /**
     * saveToFile writes this as the version byte. load reads the stored byte but parses the rest
     * the same way whatever it holds.
     */
    private static int formatVersion = 1;

    /**
     * Returns null until init has run.
     */
    public static KeyValueStore getInstance() {
        return instance;
    }

    /**
     * Each call builds a new store and reloads the file, replacing any earlier instance together
     * with its unsaved changes.
     */
    public static void init(Context application) {
        instance = new KeyValueStore(application);
    }

    private KeyValueStore(Context application) {
        this.context = application;
        load();
    }


    public void load() {
        // Cleared first, so a missing, empty or unreadable file leaves no pairs from an earlier
        // load.
        entries.clear();
        if (context == null) {
            return;
        }
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return;
        }

        File file = new File(filesDir.getAbsoluteFile() + File.separator + "knights");
        if (file.exists()) {
            // The whole file is read into one buffer sized from its length.
            int len = (int) file.length();
            if (len == 0) {
                return;
            }
            byte[] buff = new byte[len];

            FileInputStream fls = null;
            try {
                fls = new FileInputStream(file);
                int read = fls.read(buff);
                if (read == len) {
                }
            } catch (Exception ex) {
                return;
            } finally {
                if (fls != null) {
                    try {
                        fls.close();
                    } catch (IOException ex1) {
                    }
                }
            }

            // Applies the same XOR as saveToFile with the same key; XOR with one key is its own
            // inverse.
            buff = AppUtils.xorBytes(buff, "XOR_KEY_PLACEHOLDER".getBytes());

            if (buff.length < HEADER.length) {
                return;
            }
            for (int index = 0, headerLen = HEADER.length; index < headerLen; index++) {
                if (buff[index] != HEADER[index]) {
                    return;
                }
            }

            // After the header come one version byte and a signed 16-bit pair count, then that
            // many keys and values. Each string is a 16-bit byte length followed by its bytes.
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(buff));
            try {
                long skip = input.skip(HEADER.length);
                if (skip == HEADER.length) {
                }

                byte version = input.readByte();
                int currentVersion = formatVersion;
                boolean changed = version != currentVersion && 1 == version;

                int size = input.readShort();
                String key;
                String value;
                for (int loop = 0; loop < size; loop++) {
                    key = readString(input);
                    value = readString(input);
                    if (key != null & value != null) {
                        entries.put(key, value);
                    }
                }

                if (changed) {
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    input.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Serializes only the entries map, not memoryOverrides, into a memory buffer first, then
     * writes the whole buffer to the file.
     */
    synchronized void saveToFile() {
        if (context == null || context.getFilesDir() == null) {
            return;
        }
        File fn = new File(context.getFilesDir().getAbsoluteFile() + File.separator + "knights");
        ByteArrayOutputStream sbout = new ByteArrayOutputStream(2048);

        DataOutputStream dos = new DataOutputStream(sbout);

        FileOutputStream output = null;
        try {
            dos.write(HEADER);

            dos.writeByte(formatVersion);

            dos.writeShort(entries.size());

            // entries is a ConcurrentHashMap, so iterating it here does not throw if another
            // thread changes it.
            Set<Map.Entry<String, String>> entrySet = entries.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                this.writeString(dos, entry.getKey());
                this.writeString(dos, entry.getValue());
            }

            byte[] buffer = AppUtils.xorBytes(sbout.toByteArray(), "XOR_KEY_PLACEHOLDER".getBytes());
            // false opens the file for truncation, so the new content replaces the old entirely.
            output = new FileOutputStream(fn, false);
            output.write(buffer);
            output.flush();

            sbout.close();
        } catch (Exception ex) {
            LogSettings.error("", ex);
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (Exception ex) {
                // ignore
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    /**
     * Lookup order is memoryOverrides, then entries, then defaultVal. A stored empty string is
     * returned rather than the default.
     */
    public synchronized String getStringOrDefault(String key, String defaultVal) {
        String memoryValue = this.getFromMemory(key);
        String value = defaultVal;
        if (memoryValue != null) {
            value = memoryValue;
        } else {
            String refValue = entries.get(key);
            if (refValue != null) {
                value = refValue;
            }
        }
        return value;
    }

    public synchronized String getString(String key) {
        String memoryValue = this.getFromMemory(key);
        String value = null;
        if (memoryValue != null) {
            value = memoryValue;
        } else {
            value = entries.get(key);
        }
        return value;
    }

    public synchronized void putString(String key, String value) {
        // A null key or value is silently ignored; ConcurrentHashMap would otherwise throw on
        // null.
        if (key != null && value != null) {
            if (!this.putInMemory(key, value)) {
                entries.put(key, value);
            }
        }
    }

    public synchronized void putBoolean(String key, boolean value) {
        // Stored as "true" or "false" so that getBoolean can parse it back.
        String text = "" + value;

        if (!this.putInMemory(key, text)) {
            entries.put(key, text);
        }
    }

    public synchronized void remove(String key) {
        // Removes only from entries, so a value held in memoryOverrides stays visible to the
        // getters.
        entries.remove(key);
    }

    /**
     * Reads a signed 16-bit length, then that many bytes, decoded with the platform default
     * charset as writeString encoded them.
     */
    private synchronized String readString(DataInputStream input) throws IOException {
        int len = input.readShort();
        byte[] buffer = new byte[len];

        int readLength = input.read(buffer);
        if (readLength == len) {
        }

        return new String(buffer);
    }

    private synchronized void writeString(DataOutputStream dos, String value) throws IOException {
        // The length prefix counts encoded bytes, not characters: "abc" is written as 0x0003
        // followed by three bytes.
        byte[] buffer = value.getBytes();
        dos.writeShort(buffer.length);
        dos.write(buffer);
    }

    public synchronized boolean getBoolean(String key, boolean defVal) {
        String text = this.getFromMemory(key);
        if (text == null) {
            text = entries.get(key);
        }
        boolean value = defVal;
        if (text != null) {
            try {
                // parseBoolean is true only for "true", ignoring case. A stored "yes" therefore
                // gives false rather than defVal; defVal is used only when no value exists.
                value = Boolean.parseBoolean(text);
            } catch (Exception ex) {
                // ignore
            }
        }
        return value;
    }

    /**
     * saveToFile is synchronized on this store, so the background save waits for any getter or
     * putter already running.
     */
    public synchronized void saveAsync() {
        TaskExecutors.executeLevel1(new KeyValueStore.SaveTask(), new Void[0]);
    }

    /**
     * Same effect as remove.
     */
    public synchronized void delete(String key) {
        this.remove(key);
    }

    private boolean putInMemory(String key, String value) {
        boolean result = false;
        if (memoryOverrides != null) {
            memoryOverrides.put(key, value);
            result = true;
        }
        return result;
    }

    private String getFromMemory(String key) {
        String value = null;
        if (memoryOverrides != null) {
            value = memoryOverrides.get(key);
        }
        return value;
    }

    /**
     * Background task whose only job is to call saveToFile on the enclosing store.
     */
    private final class SaveTask extends AsyncTask<Void, Void, Void> {
        private SaveTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            saveToFile();
            return null;
        }
    }
}
