/*
 * Queues outgoing byte instructions for a Bluetooth SPP link and sends them in arrival order from
 * a single worker thread. connect opens the link through BluetoothKit. Each successful connection
 * creates a fresh queue and a new worker thread and starts it; a disconnection clears the queue
 * and interrupts the worker. send joins its byte arrays into one buffer and offers it as a task
 * with a repeat count. Sending needs a prior successful connection, because the queue only exists
 * after onDeviceConnected.
 */
package com.project.aimotech.bluetooth;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.ByteUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class QueueBluetooth {

    private BluetoothSPP mSpp;
    /**
     * Static, so the static send overload can enqueue without an instance; each new connection
     * replaces it with a new queue.
     */
    private static LinkedBlockingQueue<Task> mLbqInstruction;
    /**
     * Holds the last instruction the worker took and keeps it until the next take replaces it.
     */
    private static byte[] mCurrentInstruction;
    private CommunicationThread mCommunicationThread;
    private boolean mIsConnect;

    public void connect(final String address, final BluetoothKit.ConnectStateListener listener, BluetoothKit.OnDataReceivedListener onDataReceivedListener){
        mSpp = BluetoothKit.connect(address, new BluetoothSPP.BluetoothConnectionListener() {
            @Override
            public void onDeviceConnected(String name, String address) {
                mIsConnect = true;
                // The queue is created before the worker starts, so the worker's first take never
                // sees a null queue.
                mLbqInstruction = new LinkedBlockingQueue<Task>();
                mCommunicationThread = new CommunicationThread();
                mCommunicationThread.start();
                listener.onConnected(name,address);
            }

            @Override
            public void onDeviceDisconnected() {
                mIsConnect = false;
                // Pending instructions are dropped on disconnect; the worker is interrupted out of
                // its take and its loop ends with mIsConnect false.
                clear();
                mCommunicationThread.interrupt();
                listener.onDisconnected();
            }

            @Override
            public void onDeviceConnectionFailed() {
                listener.onConnectionFailed();
            }
        },onDataReceivedListener);
    }

    public void disconnect(){
        mSpp.disconnect();
    }

    public void send(byte[]...instruction){
        byte[] buff = ByteUtil.combin(instruction);
        mLbqInstruction.offer(new Task(buff,1));
    }

    public static void send(int repCount,byte[]...instruction){
        byte[] buff = ByteUtil.combin(instruction);
        mLbqInstruction.offer(new Task(buff,repCount));
    }

    public void clear(){
        mLbqInstruction.clear();
    }

    private class CommunicationThread extends Thread{

        @Override
        public void run() {
            super.run();
            while (mIsConnect){
                // An interrupted take, as on disconnect, sends nothing and goes back to the
                // loop's check.
                int repCount = 1;
                try {
                    Task task = mLbqInstruction.take();
                    repCount = task.count;
                    mCurrentInstruction = task.data;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
                if (mCurrentInstruction != null){
                    // PrinterInfo.isPrinting is checked before each repeat. For a count of 3 where
                    // the flag turns false after the first send, one copy goes out and the loop
                    // runs on without sending.
                    if (repCount > 1){//需要发送多次
                        for (int i = 0; i < repCount; i++) {
                            if (PrinterInfo.isPrinting){
                                mSpp.send(mCurrentInstruction);
                            }
                        }
                    }else {
                        // A count of 1 or less, including zero or negative, sends exactly once and
                        // ignores isPrinting.
                        mSpp.send(mCurrentInstruction);
                    }
                }
            }
        }
    }

    /**
     * Pairs the combined instruction bytes with how many times the worker should send them.
     */
    private static class Task{
        public byte[] data;
        public int count;

        public Task(byte[] data,int repCount){
            this.data = data;
            this.count = repCount;
        }
    }
}
