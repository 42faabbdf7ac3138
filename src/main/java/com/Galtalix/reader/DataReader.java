/*
 * Loads a binary file of records into an integer-keyed map, with subclasses supplying each record
 * object and its key. load reads a little-endian record count and then the rest of the file into a
 * buffer. That buffer is fed to a NetMsg in chunks of at most 4092 bytes, and each record is
 * parsed through NetMessageTrans.ReadFromMsg. When a parse throws, the next chunk is loaded from
 * readSize and the parse is retried once.
 */
package com.Galtalix.reader;

import com.Galtalix.net.NetMessageTrans;
import com.Galtalix.net.NetMsg;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public abstract class DataReader<CLASS>
{
    /**
     * Null until the first load, so getInfo before load throws NullPointerException; each load
     * replaces it with a new map.
     */
    public HashMap<Integer, CLASS> data = null;

    private byte[] buffer = null;

    private NetMsg message = null;

    /**
     * Bytes of buffer used by fully parsed records; the next chunk starts here.
     */
    private int readSize = 0;

    public CLASS getInfo(Integer key)
    {
        return data.get(key);
    }

    public HashMap<Integer, CLASS> getData()
    {
        return data;
    }

    private void reset()
    {
        readSize = 0;
        data = new HashMap<Integer, CLASS>();
    }

    private static final int MAX_PACKET_SIZE = 4 * 1023;

    /**
     * With a 10000-byte buffer and readSize 4000, count is 6000, capped to 4092; once readSize
     * equals the buffer length, the old message is kept.
     */
    private void reloadMessage()
    {
        if (buffer.length != readSize)
        {
            int count = buffer.length - readSize;

            if (count > MAX_PACKET_SIZE)
                count = MAX_PACKET_SIZE;

            message = new NetMsg(0);

            message.WriteMsg(buffer, readSize, count);
        }
    }

    private CLASS tryLoad() throws Exception
    {
        // createInstance must return a NetMessageTrans, or this cast throws ClassCastException.
        NetMessageTrans info = (NetMessageTrans) createInstance();
        int readPtr = message.getReadPtr();
        info.ReadFromMsg(message);
        // The read pointer's advance is the record's byte length, which is added to readSize.
        readSize += (message.getReadPtr() - readPtr);
        return (CLASS) info;
    }

    public void load(String filePath) throws Exception
    {
        reset();
        FileInputStream in = new FileInputStream(new File(filePath));
        // record count, little-endian 32-bit
        int size = in.read() + in.read() * 256 + in.read() * 256 * 256
                + in.read() * 256 * 256 * 256;
        buffer = new byte[in.available()];
        in.read(buffer);
        in.close();
        reloadMessage();

        for (int i = 0; i < size; ++i)
        {
            CLASS info;
            try
            {
                info = tryLoad();
            }
            catch (Exception e)
            {
                // record crossed the current chunk boundary; load the next chunk and retry
                reloadMessage();
                info = tryLoad();
            }
            // A later record with an equal key replaces the earlier one.
            data.put(getKey(info), info);
        }
    }

    protected abstract CLASS createInstance();

    protected abstract Integer getKey(CLASS info);
}
