package com.Galtalix.tools.tar;

import org.kamranzafar.jtar.TarHeader;

/**
 * One entry of a tar archive, as read by {@link TarInputStream}.
 */
public class TarEntry extends org.kamranzafar.jtar.TarEntry
{
    public TarEntry(TarHeader header)
    {
        super(header);
    }
}
