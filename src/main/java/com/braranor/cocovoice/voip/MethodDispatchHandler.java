/*
 * A Handler base class that routes messages by id to subclass methods marked with @MessageId,
 * found by reflection at construction. Senders call hasHandler first and then post a message;
 * handleMessage looks up the method and invokes it with the message's Object[] as arguments.
 */
package com.braranor.cocovoice.voip;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

public abstract class MethodDispatchHandler extends Handler {
    @Target({ ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MessageId {
        int messageId();
    }

    private SparseArray<Method> methods;

    public MethodDispatchHandler() {
        // The no-argument Handler constructor binds to the calling thread's Looper.
        super();

        methods = new SparseArray<Method>();
        scanAnnotations();
    }

    // Maps message ids to the subclass methods annotated with them
    private void scanAnnotations() {
        // getDeclaredMethods sees only the runtime class's own methods, not those inherited from
        // intermediate subclasses.
        Method[] methodArray = getClass().getDeclaredMethods();

        for (Method m : methodArray) {
            final MessageId msg = m.getAnnotation(MessageId.class);

            if (msg != null) {
                // When two methods share an id, the one scanned later replaces the other.
                methods.put(msg.messageId(), m);
            }
        }
    }

    private synchronized Method findMethod(final int id) {
        return methods.get(id);
    }

    public boolean hasHandler(final int id) {
        final Method m = findMethod(id);
        return m != null;
    }

    @Override
    public void handleMessage(final Message msg) {
        try {
            final Method m = findMethod(msg.what);
            final Object[] objs = (Object[]) msg.obj;
            // An unknown id gives a null method, and a mismatch in argument count makes invoke
            // throw; both are caught and logged.
            m.invoke(this, objs == null ? (Object[]) null : objs);
        } catch (Exception e) {
            Log.e("MediaDemo", "handle message exception " + e);
        }
    }
}
