package com.Galtalix.tools.tar;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a tar archive entry by entry; read returns -1 at the end of the current entry.
 */
public class TarInputStream extends org.kamranzafar.jtar.TarInputStream
{
    public TarInputStream(InputStream is)
    {
        super(is);
    }

    /**
     * @return the next entry, or null at the end of the archive
     */
    @Override
    public TarEntry getNextEntry() throws IOException
    {
        org.kamranzafar.jtar.TarEntry entry = super.getNextEntry();
        return entry == null ? null : new TarEntry(entry.getHeader());
    }
}
