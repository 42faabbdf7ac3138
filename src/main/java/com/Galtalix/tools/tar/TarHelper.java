/*
 * Extracts a tar archive into an output directory through TarInputStream. Each entry path is made
 * canonical and skipped unless it is the output directory itself or lies under it. Directory
 * entries are created. File entries are copied in 2048-byte reads until read returns -1. Any
 * exception is printed and stops the extraction.
 */
package com.Galtalix.tools.tar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * tar工具类
 * 
 */
public class TarHelper
{

    static final int BUFFER = 2048;

    public static void unTar(String fileName, String outputDir)
    {
        try
        {
            FileInputStream fis = new FileInputStream(fileName);
            TarInputStream tarIn = new TarInputStream(
                    new BufferedInputStream(fis));
            // TarEntry 每个压缩实体
            TarEntry entry = tarIn.getNextEntry();
            // The prefix ends in the separator, so for base /out an entry resolving to /out2/x
            // does not match.
            String basePath = new File(outputDir + "/").getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath
                    : basePath + File.separator;

            while (entry != null)
            {
                System.out.println("Extracting: " + entry.getName());
                int count;
                byte data[] = new byte[BUFFER];
                File file = new File(outputDir + "/" + entry.getName());
                String filePath = file.getCanonicalPath();
                // Entries such as ../x resolve outside the base and are skipped without writing.
                if (!filePath.equals(basePath)
                        && !filePath.startsWith(basePrefix))
                {
                    System.out.println("Skipping: " + entry.getName());
                    entry = tarIn.getNextEntry();
                    continue;
                }
                if (entry.isDirectory())
                {
                    if (!file.exists())
                        file.mkdirs();
                    entry = tarIn.getNextEntry();
                    continue;
                }
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream dest = new BufferedOutputStream(fos,
                        BUFFER);

                // The loop depends on read returning -1 at the end of the current entry, not of
                // the whole archive.
                while ((count = tarIn.read(data, 0, BUFFER)) != -1)
                {
                    dest.write(data, 0, count);
                }

                dest.flush();
                dest.close();
                entry = tarIn.getNextEntry();
            }

            tarIn.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs one extraction with fixed Windows paths.
     */
    public static void main(String[] args)
    {
        unTar("c:/patch.tar", "c:/test");
    }
}
