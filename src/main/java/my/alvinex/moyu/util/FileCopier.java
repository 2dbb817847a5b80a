/*
 * Pairs an asynchronous single-file copy on the shared instance with static helpers that
 * FileMoveThread also uses. copyFile streams one file. delete and clear call each other to remove
 * directory trees.
 */
package my.alvinex.moyu.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file on its own thread and then tells the listener that was set when the copy started.
 */
public class FileCopier
{
    private static FileCopier instance;
    private FileCopyListener listener;

    public interface FileCopyListener
    {
        void onSuccess();

        void onError(String message);
    }

    public static synchronized FileCopier getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new FileCopier();
        }
        return instance;
    }

    public void setListener(FileCopyListener listener)
    {
        this.listener = listener;
    }

    public void copy(final String sourcePath, final String targetPath)
    {
        final FileCopyListener copyListener = listener;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    copyFile(new File(sourcePath), new File(targetPath));
                    // With no listener set, the result is only logged on failure. Only an
                    // IOException reaches onError, and it passes on just the exception's message.
                    if (copyListener != null)
                    {
                        copyListener.onSuccess();
                    }
                }
                catch (IOException e)
                {
                    Logger.error("复制文件失败" + sourcePath + " -> " + targetPath, e);
                    if (copyListener != null)
                    {
                        copyListener.onError(e.getMessage());
                    }
                }
            }
        }, "FileCopier").start();
    }

    /**
     * Creates missing parent directories, overwrites target and streams it in 8 KB chunks. The
     * nested finally blocks close the output even when a write throws, and close the input even
     * when opening the output fails.
     */
    public static void copyFile(File source, File target) throws IOException
    {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists())
        {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(source);
        try
        {
            OutputStream out = new FileOutputStream(target);
            try
            {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1)
                {
                    out.write(buf, 0, len);
                }
            }
            finally
            {
                out.close();
            }
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Deletes a file, or a directory with everything in it when recursive is set.
     */
    public static boolean delete(File file, boolean recursive)
    {
        // With recursive set, a directory is emptied through clear first. With recursive false, a
        // non-empty directory's delete returns false and the directory stays.
        if (recursive && file.isDirectory())
        {
            clear(file, true);
        }
        return file.delete();
    }

    /**
     * Deletes what a directory holds and keeps the directory.
     */
    public static void clear(File dir, boolean recursive)
    {
        // A plain file or unreadable directory lists as null, so there is nothing to clear.
        File[] children = dir.listFiles();
        if (children == null)
        {
            return;
        }
        for (File child : children)
        {
            delete(child, recursive);
        }
    }

    public static float toSeconds(long millis)
    {
        // For example, 2500 ms gives 2.5.
        return millis / 1000f;
    }
}
