package com.solsalor.sdk.test.billing;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Utility functionality for internal use
 * 
 */
class Utils {

  /**
   * Read object from a given file with a give Android {@link Context}
   * 
   * @param filepath
   *          Path of file containing serialized object version
   * @return Deserialized object
   * @throws Exception
   *           If the file cannot be read for some reason, or the object
   *           deserialized
   */
  public static synchronized <T> T readObject(final Context context, final String filepath) throws Exception {
    // Both methods lock on Utils.class, so within one process a read never overlaps a write. The
    // cast is unchecked, so a wrong type only fails with ClassCastException where the caller
    // assigns the result.
    try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(filepath))) {
      return (T) in.readObject();
    }
  }

  /**
   * Serialize a given object to a given file with a give Android {@link Context}
   * 
   * @param objectToPersist
   *          Object to serialize
   * @param filepath
   *          Path of file for object to be persisted to.
   * @throws Exception
   *           If the object is not serializable or file cannot be written either
   *           because of file access or context restriction
   */
  public static synchronized void persistObject(final Context context, final String filepath,
      final Object objectToPersist) throws Exception {
    // MODE_PRIVATE replaces any existing file content. try-with-resources closes the stream even
    // when writeObject throws.
    try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(filepath, Context.MODE_PRIVATE))) {
      out.writeObject(objectToPersist);
    }
  }

  public static String className(final Object instance) {
    // A null instance gives "<null>".
    return "<" + (instance != null ? instance.getClass().getName() : null) + ">";
  }
}
