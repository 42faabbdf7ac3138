/*
 * Appends copies of network messages to a log file, each XOR-encoded and preceded by a header.
 * setPath must come before setLogIsOpen(true), which creates the file, deleting any existing one.
 * addMsg then clones the message, writes it through MsgToFile and drops it from the cache. A
 * record is the web time from the subclass, a direction byte (sendMsg or recieveMsg), the size as
 * both int and short, and the proto id as a short. The first GetMsgSize() - 4 bytes of the encoded
 * buffer follow.
 */
package com.Galtalix.tools.Log;

import com.Galtalix.encode.XOR;
import com.Galtalix.net.NetMsg;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public abstract class NetLog
{
    public static final byte recieveMsg = 1;
    
    public static final byte sendMsg = 0;

    private File m_file;

    private String m_path;

    /**
     * The key string and the mode must match whatever reads these logs back.
     */
    private XOR encoder = new XOR("4inch_MxM", XOR.MultipleMode);
    
    private ArrayList<NetMsg> m_msgCache = new ArrayList<NetMsg>();

    /**
     * False by default, so addMsg ignores messages until setLogIsOpen(true).
     */
    private boolean m_isOpen = false;

    public final void addMsg(NetMsg msg, byte type)
    {
        if (m_isOpen)
        {
            try
            {
                // The clone is what gets encoded and written, so the caller's message object is
                // not handed to the encoder.
                NetMsg logMsg = msg.ColoneMsg();
                m_msgCache.add(logMsg);
                MsgToFile(logMsg, type);
                // Once in the file the message leaves the cache, else it grows all session.
                m_msgCache.remove(logMsg);
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * True opens the file (once per instance), false stops logging.
     */
    public final void setLogIsOpen(boolean open)
    {
        m_isOpen = open;
        if (open)
        {
            initFile();
        }
    }

    private void initFile()
    {
        // Runs once per instance: after the file exists, a later setPath has no effect, and
        // setPath must come first because new File(null) throws NullPointerException.
        if (m_file == null)
        {
            m_file = new File(m_path);
            if (m_file.exists())
            {
                m_file.delete();
            }
            try
            {
                m_file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public final boolean getLogIsOpen()
    {
        return m_isOpen;
    }

    public final void setPath(String path)
    {
        m_path = path;
    }

    protected abstract int getWebTime();

    private void MsgToFile(NetMsg logMsg, byte type)
    {
        NetMsg msg = new NetMsg();
        try
        {
            // Only the first GetMsgSize() - 4 bytes are encoded, matching the count written out
            // below.
            encoder.encode(logMsg.GetBuffer(), logMsg.GetMsgSize() - 4);
            // The file is opened in append mode and closed again for each message.
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(
                    m_file, true));
            int time = getWebTime();
            msg.Write(time);
            msg.Write(type);
            msg.Write(logMsg.GetMsgSize());
            msg.Write((short) logMsg.GetMsgSize());
            msg.Write((short) logMsg.GetProtoId());
            
            // Writes the header built above, then the body in the loop after it.
            for (int i = 0; i < msg.GetMsgSize(); i++)
            {
                dos.write(msg.GetBuffer()[i]);
            }

            for (int i = 0; i < logMsg.GetMsgSize() - 4; i++)
            {
                dos.write(logMsg.GetBuffer()[i]);
            }
            dos.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
