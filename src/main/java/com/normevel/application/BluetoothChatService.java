/*
 * Keeps a single Bluetooth RFCOMM link for BluetoothChat. start() runs an AcceptThread that waits
 * for a peer, and connect() runs a ConnectThread that dials one. Either thread, on success, calls
 * connected(), which starts a ConnectedThread that turns each read into a MESSAGE_READ message and
 * writes on request. mState and the three thread fields are shared with those threads and guarded
 * by this object's lock. Each state change and event goes to the caller's Handler. A thread's
 * report counts only while that thread is still the current one, so a late result from a replaced
 * thread is dropped.
 */
package com.normevel.application;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Runs BluetoothChat's link: listens for or makes one RFCOMM connection, then reads and writes
 * on it. Every step goes to BluetoothChat's handler with its MESSAGE_* codes. When a connection
 * cannot be made or is lost, it says so and listens again.
 */
public class BluetoothChatService {
	private static final String TAG = "BluetoothChatService";
	// Service record that both ends of a chat use
	private static final String NAME = "BluetoothChat";
	/**
	 * Both ends use this UUID, so connect finds the service record that listen registered.
	 */
	private static final UUID MY_UUID = UUID.fromString("6b1d2e5a-93c4-4f0e-8a7b-2d51c0e3f894");

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	// Connection states
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private int mState = STATE_NONE;
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	public BluetoothChatService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
	}

	/**
	 * Each change also reaches the handler as MESSAGE_STATE_CHANGE, with the new state in arg1 and
	 * arg2 unused at -1.
	 */
	private synchronized void setState(int state) {
		Log.d(TAG, "setState() " + mState + " -> " + state);
		mState = state;
		mHandler.obtainMessage(BluetoothChat.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/** Listens for a peer's connection. */
	public synchronized void start() {
		cancelThreads();
		mAcceptThread = new AcceptThread();
		mAcceptThread.start();
		setState(STATE_LISTEN);
	}

	/** Connects to the given peer. */
	public synchronized void connect(BluetoothDevice device) {
		cancelThreads();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	/** Ends listening, connecting and the link, when the chat screen is left. */
	public synchronized void stop() {
		cancelThreads();
		setState(STATE_NONE);
	}

	/**
	 * The ConnectedThread is read under the lock but written to outside it, so a slow socket write
	 * does not hold up start, stop or the threads' callbacks. Bytes written while not connected
	 * are dropped without any message.
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED)
				return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	/**
	 * Every caller already holds the lock. Closing a socket makes the thread blocked in accept,
	 * connect or read throw, and the cleared fields mark those threads as stale for connected()
	 * and failed().
	 */
	private void cancelThreads() {
		if (mAcceptThread != null)
			mAcceptThread.cancel();
		if (mConnectThread != null)
			mConnectThread.cancel();
		if (mConnectedThread != null)
			mConnectedThread.cancel();
		mAcceptThread = null;
		mConnectThread = null;
		mConnectedThread = null;
	}

	// A socket from a thread that was cancelled meanwhile is closed and dropped.
	private synchronized void connected(Thread from, BluetoothSocket socket, BluetoothDevice device) {
		if (from != mAcceptThread && from != mConnectThread) {
			close(socket);
			return;
		}
		// Cleared first so that cancelThreads does not close the socket this ConnectThread just
		// connected, which is the one passed in here. An AcceptThread's cancel only closes its
		// server socket, which run() has already closed.
		mConnectThread = null;
		cancelThreads();
		Message msg = mHandler.obtainMessage(BluetoothChat.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(BluetoothChat.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		// The state goes before any read, since the chat screen clears its list on it.
		setState(STATE_CONNECTED);
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
	}

	private synchronized void failed(Thread from, String text) {
		if (from != mAcceptThread && from != mConnectThread && from != mConnectedThread)
			return;
		Message msg = mHandler.obtainMessage(BluetoothChat.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(BluetoothChat.TOAST, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		// A failed listen ends at STATE_NONE with no retry. A failed connect or a lost link goes
		// back to listening through start().
		if (from == mAcceptThread) {
			mAcceptThread = null;
			setState(STATE_NONE);
		} else {
			start();
		}
	}

	private static void close(BluetoothSocket socket) {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			Log.e(TAG, "close() failed", e);
		}
	}

	private class AcceptThread extends Thread {
		private BluetoothServerSocket mmServerSocket;

		public void run() {
			try {
				mmServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
				BluetoothSocket socket = mmServerSocket.accept();
				// Only one peer is accepted; closing the server socket right away means no second
				// connection is taken.
				mmServerSocket.close();
				connected(this, socket, socket.getRemoteDevice());
			} catch (IOException e) {
				Log.e(TAG, "accept() failed", e);
				failed(this, "Unable to listen for a connection");
			}
		}

		void cancel() {
			try {
				if (mmServerSocket != null)
					mmServerSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of server failed", e);
			}
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private BluetoothSocket mmSocket;

		ConnectThread(BluetoothDevice device) {
			mmDevice = device;
		}

		public void run() {
			try {
				mmSocket = mmDevice.createRfcommSocketToServiceRecord(MY_UUID);
				mmSocket.connect();
			} catch (IOException e) {
				Log.e(TAG, "connect() failed", e);
				// Closes the half-open socket before reporting, since no ConnectedThread will ever
				// own it.
				cancel();
				failed(this, "Unable to connect device");
				return;
			}
			connected(this, mmSocket, mmDevice);
		}

		void cancel() {
			close(mmSocket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;

		ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
		}

		public void run() {
			try {
				InputStream in = mmSocket.getInputStream();
				while (true) {
					// A new buffer for each read, because the queued message keeps a reference to
					// it; reusing one array would let the next read overwrite bytes the handler
					// has not shown yet. arg1 carries the count, for example 5 bytes of a
					// 1024-byte buffer.
					byte[] buffer = new byte[1024];
					int bytes = in.read(buffer);
					// read returns -1 once the peer closes the stream; throwing sends that through
					// the same lost-link path as an I/O error.
					if (bytes < 0)
						throw new IOException("end of stream");
					mHandler.obtainMessage(BluetoothChat.MESSAGE_READ, bytes, -1, buffer).sendToTarget();
				}
			} catch (IOException e) {
				Log.e(TAG, "disconnected", e);
				cancel();
				failed(this, "Device connection was lost");
			}
		}

		void write(byte[] buffer) {
			try {
				mmSocket.getOutputStream().write(buffer);
				// The echo to the handler follows only a successful write. A failed write is only
				// logged and the read loop keeps running.
				mHandler.obtainMessage(BluetoothChat.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "Exception during write", e);
			}
		}

		void cancel() {
			close(mmSocket);
		}
	}
}
