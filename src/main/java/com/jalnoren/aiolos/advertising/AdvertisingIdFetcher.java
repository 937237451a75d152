/*
 * Reads the Google advertising id by binding to the advertising-id service in the
 * com.google.android.gms package and calling its binder interface directly. getAdvertisingId binds
 * with an AdvertisingServiceConnection and blocks until onServiceConnected passes the binder
 * through a one-slot queue. It then wraps that binder in an AdvertisingIdProxy, asks whether
 * limit-ad-tracking is on, and requests the id string only if it is not. An empty string is
 * returned when collection is disabled, on the main thread, when binding fails, or when tracking
 * is limited.
 */
package com.jalnoren.aiolos.advertising;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;

import com.jalnoren.aiolos.AiolosConfig;

import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdFetcher {

    /**
     * 获取 GoogleAdvertising id, 只允许在后台线程调用
     * @return adId
     */
    public static String getAdvertisingId(Context context) {
        // The config gate comes first, so nothing is bound when collection is switched off.
        if (!AiolosConfig.getInstance().isAllowToCollectGoogleAdId()) {
            return "";
        }
        // Binding and then blocking on the binder queue would deadlock on the main thread, because
        // onServiceConnected is delivered there, so the main thread gets an empty id.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return "";
        }

        String adId = "";
        AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
        String action = "com.google.android.gms.ads.identifier.service.START";
        Intent intent = new Intent(action);
        intent.setPackage("com.google.android.gms");
        // When bindService returns false no binder will ever be queued, so the blocking take is
        // skipped and adId stays empty.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                // takeBinder blocks this background thread until onServiceConnected has put the
                // binder; an interruption surfaces as InterruptedException and reaches the catch
                // below.
                AdvertisingIdProxy proxy = new AdvertisingIdProxy(connection.takeBinder());
                // The limit-ad-tracking transaction runs first; if it reports true, the id
                // transaction is never sent and the result is empty.
                adId = proxy.isLimitAdTrackingEnabled(true)
                    ? ""
                    : proxy.getAdvertisingIdString();
            } catch (Exception e) {
                // Checked exceptions such as RemoteException or InterruptedException leave the
                // method unwrapped, because rethrowUnchecked throws them as they are.
                throw rethrowUnchecked(e);
            } finally {
                // Unbinding in finally releases the connection whether the queries succeeded or
                // threw; it only runs after a successful bind.
                context.unbindService(connection);
            }
        }
        return adId;
    }

    /**
     * Rethrows the given throwable unchanged without declaring it as checked.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable passes through unchecked and
        // callers need not declare it; the RuntimeException return type only lets callers write
        // throw, and no value is ever returned.
        throw (T) thrown;
    }

    /**
     * Turns the asynchronous service callback into a blocking hand-off: the callback thread puts
     * the binder and the fetching thread takes it once.
     */
    private static final class AdvertisingServiceConnection implements ServiceConnection {
        /**
         * Limits takeBinder to one call; a second call throws IllegalStateException instead of
         * waiting on a queue that has already been drained.
         */
        boolean consumed = false;
        private final LinkedBlockingQueue<IBinder> binderQueue;

        private AdvertisingServiceConnection() {
            // Capacity 1, since one binder is expected per bind; a second put would block the
            // callback thread until the first binder is taken.
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        /**
         * Must run on a thread other than the one that delivers onServiceConnected, because take
         * waits until a binder arrives.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (this.consumed) {
                throw new IllegalStateException();
            } else {
                this.consumed = true;
                return this.binderQueue.take();
            }
        }
    }

    /**
     * Client for the remote advertising-id interface: each call writes the interface token, sends
     * a numbered transaction and reads the reply as the method's result.
     */
    private final static class AdvertisingIdProxy implements IInterface {
        private IBinder remote;

        public AdvertisingIdProxy(IBinder remote) {
            this.remote = remote;
        }

        public String getAdvertisingIdString() throws Exception {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String value;
            try {
                // Transaction 1 replies with the id as a string, after the service has matched
                // this interface token.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, data, reply, 0);
                // readException rethrows any exception the service wrote into the reply before the
                // result is read.
                reply.readException();
                value = reply.readString();
            } finally {
                // Both parcels go back to the pool whether or not the transaction threw.
                reply.recycle();
                data.recycle();
            }

            return value;
        }

        public boolean isLimitAdTrackingEnabled(boolean preference) throws Exception {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result = false;

            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean is sent as an int: 1 for true, 0 for false.
                data.writeInt(preference ? 1 : 0);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero int in the reply counts as true.
                result = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return result;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }
    }
}
