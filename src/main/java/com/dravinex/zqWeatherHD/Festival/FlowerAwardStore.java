/*
 * Keeps a set of award strings in the app's private file floweraward, written as a Java-serialized
 * HashSet. Every add or lookup reads the whole set from disk. addAward rewrites the file with the
 * new entry added, and containsAward rewrites the set it read, which creates the file holding an
 * empty set the first time. Reading and writing each hold the class lock.
 */
package com.dravinex.zqWeatherHD.Festival;

import android.content.Context;

import com.dravinex.zqWeatherHD.App;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;

public final class FlowerAwardStore
{
    /**
     * Returns null when the file is missing, unreadable or not a HashSet; both callers treat that
     * as an empty set.
     */
    private static synchronized HashSet readFlowerAwards() {
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = App.getContext().openFileInput("floweraward");
            objectInputStream = new ObjectInputStream(fileInputStream);
            return (HashSet)objectInputStream.readObject();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }
                catch (IOException ex3) {
                    ex3.printStackTrace();
                }
            }
        }
    }

    /**
     * Adding a string that is already present leaves the set unchanged but still rewrites the
     * file.
     */
    public static void addAward(final String award) {
        HashSet<String> awards;
        if ((awards = readFlowerAwards()) == null) {
            awards = new HashSet<String>();
        }
        awards.add(award);
        writeFlowerAwards(awards);
    }

    /**
     * Replaces the file contents; a failure is only logged and is not reported to the caller.
     */
    private static synchronized void writeFlowerAwards(final HashSet set) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = App.getContext().openFileOutput("floweraward", Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(set);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException ex3) {
                    ex3.printStackTrace();
                }
            }
        }
    }

    /**
     * A read failure counts as an empty set, so this returns false and writes that empty set back.
     */
    public static boolean containsAward(final String award) {
        HashSet awards;
        if ((awards = readFlowerAwards()) == null) {
            awards = new HashSet();
        }
        writeFlowerAwards(awards);
        return awards.contains(award);
    }
}
