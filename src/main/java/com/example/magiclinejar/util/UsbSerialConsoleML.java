/*
 * Drives a USB serial link to a PL2303 adapter. The constructor registers a receiver for the app's
 * permission broadcast and starts an asynchronous scan; the scan picks a matching port and either
 * requests permission or connects. A successful connection starts a reader on a single-thread
 * executor whose callbacks reach the MagicLineListener. make_packet frames outgoing payloads and
 * writes them straight to the port, while check_pkt verifies incoming frames and Parase_Pkt
 * unpacks them. The port, manager, receiver, context and reader are static, so all instances share
 * them.
 */
package com.example.magiclinejar.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.magiclinejar.driver.Pl2303SerialDriverML;
import com.example.magiclinejar.driver.UsbSerialDriverML;
import com.example.magiclinejar.driver.UsbSerialPortML;
import com.example.magiclinejar.driver.UsbSerialProberML;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsbSerialConsoleML {

    /**
     * Action of the broadcast the permission PendingIntent sends; the receiver made in
     * initUseSerial listens for it and connects when permission is granted.
     */
    public final static String INTENT_ACTION_GRANT_USB = "com.example.magiclinejar.GRANT_USB";
    public  static  final  long REFRESH_TIMEOUT_MILLIS= 5000;
    public  static  final byte COMMAND_TINY_APP=100;
    public static String TAG = "UsbSerialConsole";
    public static String outData;
    public static Context context;
    public static UsbSerialPortML sPort = null;
    public static UsbManager mUsbManager;
    public static BroadcastReceiver mUsbReceiver;
    /**
     * Ports found by the last scan; onPostExecute replaces its contents wholesale.
     */
    public static List<UsbSerialPortML> mEntries = new ArrayList<UsbSerialPortML>();
    /**
     * Single worker thread, so a newly submitted reader only runs after any earlier reader's run
     * has returned.
     */
    public static final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    public static SerialInputOutputManagerML mSerialIoManager;
    public MagicLineListener listener;

    /*
     * init
     */
    public UsbSerialConsoleML(Context context){

        // Assigns the shared static context, so constructing another instance changes the context
        // every instance uses.
        this.context=context;
        initUseSerial();
    }

    /*
    *  bytes to string
    *
    * */
    public  static  String BytetoHex(byte[] buffer){
      return   HexDumpML.toHexString(buffer);
    }

   /**
    * Unpacks a frame laid out as make_packet builds it. The big-endian length at bytes 4 to 7
    * counts the payload plus the four trailing checksum and end bytes, so 4 is taken off: a length
    * of 6 gives a 2-byte payload, copied from bytes 12 and 13 and returned as hex. The error text
    * is returned for frames under 12 bytes, a command byte 9 other than 100, or a payload that
    * would run past the array.
    */
   public static String Parase_Pkt(byte[] data){
    int   data_len;
    if (data == null || data.length < 12) {
        return "Data Error";
    }
    data_len =(data[4]&0xff)<<24|(data[5]&0xff)<<16|(data[6]&0xff)<<8|(data[7]&0xff);
    data_len -= 4;

    /*命令为轻量App*/
    if (data[9] != COMMAND_TINY_APP || data_len < 0 || data_len > data.length - 12) {
        return "Data Error";
    } else {
        byte[]  out=new byte[data_len];
        for(int i=0;i<data_len;i++)
            out[i]=data[i+12];
        String hex=HexDumpML.toHexString(out);
        Log.e(TAG,"data:"+ hex);
        return  hex;
    }

   }
    /**
     * Turns pairs of hex digits into bytes, then into a String in the platform default charset.
     * Only uppercase digits are looked up, and with an odd length the last character is dropped
     * since the byte count is length / 2.
     */
    public static String hexStr2Str(String hexStr)
    {
        String hexDigits = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;
        for (int i = 0; i < bytes.length; i++)
        {
            n = hexDigits.indexOf(hexs[2 * i]) * 16;
            n += hexDigits.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        return new String(bytes);
    }
    /*
       *send data format
       */
    public static void make_packet(byte command,byte[] write_buf,int len){
        byte[] temp=new byte[len+12];
        byte  crc=(byte)0x00, sum=(byte)0x00,data_len_one=0,data_len_two=0,data_len_three=0,data_len_four=0;
        data_len_one=(byte)(len>>24&0xff);
        data_len_two=(byte)(len>>16&0xff);
        data_len_three=(byte)(len>>8&0xff);
        data_len_four=(byte)(len&0xff);
        temp[0]=(byte)0xdf;
        temp[1]=(byte)0x20;
        temp[2]=(byte)0x19;
        temp[3]=(byte)0x01;
        temp[4]=data_len_one;
        temp[5]=data_len_two;
        temp[6]=data_len_three;
        temp[7]=data_len_four;
        temp[8]=(byte)0x20;
        temp[9]=command;
        temp[10]=(byte)0x2a;
        temp[11]=(byte)0x40;

        for(int i=0;i<write_buf.length;i++){
            temp[i+12]=write_buf[i];
        }
        // The checksum is the 8-bit wrapping sum of the header and payload bytes, excluding itself
        // and the end bytes; check_pkt recomputes the same sum over all but the last four bytes.
        int index = 0;
        sum=(byte)(sum+temp[index++]);//0xdf
        sum=(byte)(sum+temp[index++]);//0x20
        sum=(byte)(sum+temp[index++]);//0x19
        sum=(byte)(sum+temp[index++]);//0x01
        sum=(byte)(sum+temp[index++]);//data_len_one;
        sum=(byte)(sum+temp[index++]);//data_len_two;
        sum=(byte)(sum+temp[index++]);//data_len_three;
        sum=(byte)(sum+temp[index++]);//data_len_four;
        sum=(byte)(sum+temp[index++]);//0x20
        sum=(byte)(sum+temp[index++]);//command
        sum=(byte)(sum+temp[index++]);//0x2a
        sum=(byte)(sum+temp[index++]);//0x40
        for(int i=index;i<write_buf.length+12;i++){
            sum=(byte)(sum+temp[i]);
        }

        crc=sum;
        temp[write_buf.length+12]=crc;
        temp[write_buf.length+13]=(byte)0xfd;
        temp[write_buf.length+14]=(byte)0x91;
        temp[write_buf.length+15]=(byte)0x02;
        Log.e(TAG, "HGT write buf:"+ BytetoHex(temp));
        try {
            // Requires sPort to be open; an IOException here is logged and not rethrown.
            sPort.write(temp,0);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any running reader before starting one on the freshly opened port, so only the newest
     * reader feeds mListener.
     */
    private void onDeviceStateChange() {
        stopIoManager();
        startIoManager();
    }
    private void startIoManager() {
        if (sPort != null) {
            Log.e(TAG, "Starting io manager ..");
            // The reader holds this instance's mListener, so its data goes to whatever
            // MagicLineListener this instance has when it reports.
            mSerialIoManager = new SerialInputOutputManagerML(sPort, mListener);
            mExecutor.submit(mSerialIoManager);
        }
    }

    private void stopIoManager() {
        if (mSerialIoManager != null) {
            Log.e(TAG, "Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }

    /*
    *
    * check
     */
    public Boolean check_pkt(byte[] rev_buf){
        if (rev_buf == null || rev_buf.length < 4) {
            return false;
        }
        int sum_len = rev_buf.length-4;

        Log.e(TAG, "HGT read buf:"+BytetoHex(rev_buf));
        byte sum=(byte)0x00,sum2=(byte)0x00;
        for(int i=0;i<sum_len;i++){
            sum=(byte)(sum+rev_buf[i]);
        }
        sum2=(byte)(sum-rev_buf[3]);
        if((sum!=rev_buf[sum_len])&&(sum2!=rev_buf[sum_len])){
            Log.e(TAG,""+sum+" sum2:"+sum2+" rev_buf[sum_len]"+rev_buf[sum_len]);
            return false;
        }
        Log.e(TAG, "接收数据成功");
        return true;
    }

    /**
     * 魔线断开连接
     * */
    public void closeMagic(){
        if (sPort != null) {
            try {
                sPort.close();
                sPort = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mSerialIoManager != null) {
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
        unRegisterUsb();
    }
    /*
    * send data as a tiny app packet
     */
    public void closePic(String data){
        if(sPort!=null){
            Log.e(TAG, "close pic");
            int len=data.getBytes().length+4;
            make_packet(COMMAND_TINY_APP,data.getBytes(),len);
        }else{
            Toast.makeText(context,"请检查魔线是否已连接",Toast.LENGTH_SHORT).show();
        }

    }
    /*
   * open the port and start reading
   * */
    public void connetMagic(){
        Log.e(TAG, "start connect");
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDeviceConnection connection = manager.openDevice(sPort.getDriver().getDevice());
        if (connection == null) {
            Log.e(TAG,"Opening device failed");
            return;
        }

        try {
            sPort.open(connection);
            sPort.setParameters(115200, 8, 1, 0);
            Log.e(TAG, "connected");
        } catch (IOException e) {
            Log.e(TAG, "connect fail " +e.getMessage(),e);
            try {
                sPort.close();
            } catch (IOException e2) {
                // Ignore.
            }
            sPort = null;
            return;
        }
        onDeviceStateChange();
    }
    /**
     * Forwards reader callbacks to the MagicLineListener; setMagicLineListener must be called
     * before connecting, since listener is dereferenced without a check.
     */
    public SerialInputOutputManagerML.Listener mListener =
            new SerialInputOutputManagerML.Listener() {
                @Override
                public void onRunError(Exception e) {
                  listener.onError(e);
                }

                @Override
                public void onNewData(final String data) {
                   listener.DataChange(data);
                }
            };
    /**
     * Scans drivers off the main thread, then on the main thread checks every port against the
     * PL2303 vendor and product IDs. Each match is stored in sPort, so the last one stays. For
     * each match the code either requests permission, whose answer arrives via mUsbReceiver, or
     * connects at once.
     */
    public void getDeviceList(){
        new AsyncTask<Void, Void, List<UsbSerialPortML>>() {
            @Override
            protected List<UsbSerialPortML> doInBackground(Void... params) {
                Log.e(TAG, "Refreshing device list ...");

                final List<UsbSerialDriverML> drivers =
                        UsbSerialProberML.getDefaultProber().findAllDrivers(mUsbManager);

                final List<UsbSerialPortML> result = new ArrayList<UsbSerialPortML>();
                for (final UsbSerialDriverML driver : drivers) {
                    final List<UsbSerialPortML> ports = driver.getPorts();
                    Log.d(TAG, String.format("+ %s: %s port%s",
                            driver, ports.size(), ports.size() == 1 ? "" : ""));
                    result.addAll(ports);
                }
                return result;
            }
            @Override
            protected void onPostExecute(List<UsbSerialPortML> result) {
                mEntries.clear();
                mEntries.addAll(result);
                Log.e(TAG, "Done refreshing, " + mEntries.size() + " entries found.");
                UsbDevice device=null;
                if(mEntries.size()>0){
                    for(int i=0;i<mEntries.size();i++){
                        device = mEntries.get(i).getDriver().getDevice();
                        Log.d(TAG,device.getVendorId()+"  "+device.getProductId());
                        if(device.getVendorId()==Pl2303SerialDriverML.VENDOR_PROLIFIC&&device.getProductId()==Pl2303SerialDriverML.PRODUCT_PL2303){
                            sPort=mEntries.get(i);
                            Log.e(TAG,"try connect");
                            if (!mUsbManager.hasPermission(device)) {// 代证一个权限

                                // The system adds EXTRA_PERMISSION_GRANTED to this broadcast, and
                                // mUsbReceiver reads it.
                                PendingIntent mainPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(INTENT_ACTION_GRANT_USB), 0);

                                mUsbManager.requestPermission(device, mainPendingIntent);

                            } else {
                                connetMagic();
                            }
                        }
                    }
                }
            }
        }.execute((Void) null);
    }

    /**
     * The receiver is registered and mUsbManager set before the scan starts, because the scan
     * reads mUsbManager and may ask for permission whose answer arrives through that receiver.
     */
    public  void initUseSerial(){
        Log.e(TAG,"magic line start connect");
        mUsbReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A denied request only shows a toast, leaving sPort chosen but unopened.
                if (intent.getAction().equals(INTENT_ACTION_GRANT_USB)) {
                    boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    if (permission) {
                        connetMagic();
                    }else{
                        Toast.makeText(context, "USB permission denied", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        context.registerReceiver(mUsbReceiver,new IntentFilter(INTENT_ACTION_GRANT_USB));
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        getDeviceList();

    }
    /*
    *
    * MagicLineListener
    * 实现魔线的回调接口
    * */
    public  void setMagicLineListener( MagicLineListener listener){
        this.listener=listener;
    }
    /**
     * DataChange receives each reader data callback and onError each reader run error, both
     * through mListener.
     */
    public interface MagicLineListener{
        void DataChange(String  data);
        void onError(Exception e);
    }
    /**
     * Unregisters the shared permission receiver; closeMagic already calls this.
     */
    public void unRegisterUsb(){
        context.unregisterReceiver(mUsbReceiver);
    }

}
