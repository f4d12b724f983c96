/*
 * Builds CPCL label jobs from lists of small bitmaps and sends them over a shared Bluetooth link.
 * printfLabel does the main work. Under a lock on BluetoothManager.class it checks the model and
 * the connection. It then rewrites each bitmap's position, size and orientation for the label
 * direction through handleLabelPrinterModel, and joins a header, one CG graphics command per
 * bitmap and FORM/PRINT into a single byte array for one write. The async methods only move that
 * call onto the cached thread pool; the batch version prints labels one after another on one
 * worker and stops at a failure or at the cancel flag shared with cancelPrinter. The conversion
 * helpers turn a bitmap into 1-bit rows, 8 pixels per byte, with the leftmost pixel in the high
 * bit.
 */
package com.velnetec.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Environment;
import android.util.Log;

import com.velnetec.interfaceCall.MultiplePrintfResultCallBack;
import com.velnetec.interfaceCall.PrintfResultCallBack;
import com.velnetec.model.CPCLPrinterModel;
import com.velnetec.model.CPCLSmallBitmapModel;
import com.velnetec.model.TSPLPrinterModel;
import com.velnetec.model.TSPLSmallBitmapModel;
import com.velnetec.utils.BinaryConversionUtil;
import com.velnetec.utils.ImageUtil;
import com.velnetec.utils.Util;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 功能：CPCL打印机的命令组装类
 */
public class PrintfCPCLManager{

    /**
     * Holds the application context, set only by the first getInstance call that finds it null.
     */
    private Context context;
    /**
     * Bound together with the context in getInstance; the printing methods use it, so getInstance
     * must run before any of them.
     */
    private BluetoothManager bluetoothManager;
    /**
     * Shared by cancelPrinter, the batch loop and the batch's per-label callback; only the batch
     * loop clears it, when it ends a run because of it.
     */
    private boolean isCancelPrinter = false; //是否取消打印

    /**
     * Holder idiom: the instance is created when this class is first loaded, with context and
     * bluetoothManager still null until getInstance fills them.
     */
    static class PrintfCPCLManagerHolder{
        private static PrintfCPCLManager instance = new PrintfCPCLManager();
    }

    /**
     * Later calls ignore their argument, because the context is already set and the singleton
     * keeps the first binding.
     */
    public static PrintfCPCLManager getInstance(Context context){
        if(PrintfCPCLManagerHolder.instance.context == null) {
            // The application context lives as long as the process, so the singleton does not hold
            // a shorter-lived context.
            PrintfCPCLManagerHolder.instance.context = context.getApplicationContext();
            PrintfCPCLManagerHolder.instance.bluetoothManager = BluetoothManager.getInstance(context);
        }
        return PrintfCPCLManagerHolder.instance;
    }

    /**
     * 打印多张标签
     */
    public void printfLabelsAsync(final List<CPCLPrinterModel> cpclPrinterModels, final MultiplePrintfResultCallBack multiplePrintfResultCallBack){
        // A null or empty list returns at once and invokes no callback at all.
        if(cpclPrinterModels != null && cpclPrinterModels.size() > 0){
            // The connection is checked once up front and reported as 2 on the caller's thread;
            // printfLabel checks it again for each label.
            if(!bluetoothManager.isConnect()){
                multiplePrintfResultCallBack.printfCompleteResult(2);
                return;
            }

            // All labels print on one pooled worker, in list order, one printfLabel call at a
            // time.
            ThreadExecutorManager.getInstance(context).getCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    for(int i = 0;i < cpclPrinterModels.size();i++){
                        final int finalI = i;
                        // printfLabel runs its callback before it returns, so a flag set in the
                        // else branch is already set when the check below runs.
                        printfLabel(cpclPrinterModels.get(i), new PrintfResultCallBack() {
                            @Override
                            public void callBack(int result) {
                                if(result == 1){
                                    // The index is 1-based, so the third model reports 3; the last
                                    // argument is always 0 here.
                                    multiplePrintfResultCallBack.printfIndexResult(1, finalI + 1, 0);
                                }else{
                                    multiplePrintfResultCallBack.printfIndexResult(2, finalI + 1, 0);
                                    isCancelPrinter = true;
                                }
                            }
                        });
                        // Catches both a failed label and a cancelPrinter call made while the
                        // previous label printed; the label in progress still completes, the flag
                        // is reset, and 3 ends the run without the final 1.
                        if(isCancelPrinter){
                            isCancelPrinter = false;
                            multiplePrintfResultCallBack.printfCompleteResult(3);
                            return;
                        }
                    }
                    if(multiplePrintfResultCallBack != null){
                        multiplePrintfResultCallBack.printfCompleteResult(1);
                    }
                }
            });

        }

    }

    /**
     * 打印单张标签
     */
    public void printfLabelAsync(final CPCLPrinterModel cpclPrinterModel, final PrintfResultCallBack printfResultCallBack){
        // Adds no connection or cancel check of its own; printfLabel reports those through the
        // callback on the worker thread.
        ThreadExecutorManager.getInstance(context).getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                printfLabel(cpclPrinterModel, printfResultCallBack);
            }
        });
    }

    /**
     * Only the batch loop reads this flag, and only after each label finishes; single-label calls
     * do not look at it.
     */
    public void cancelPrinter(){
        isCancelPrinter = true;
    }

    /**
     * 打印标签
     */
    public void printfLabel(CPCLPrinterModel printerModel, PrintfResultCallBack printfResultCallBack){
        // Locking on BluetoothManager.class serialises whole labels, so bytes from concurrent
        // calls such as two printfLabelAsync jobs cannot interleave on the link, as long as other
        // writers take the same lock.
        synchronized (BluetoothManager.class){
            // Result codes: 4 for a null model, 3 for no connection or a failed write, 1 for a
            // written label.
            if(printerModel == null){
                if(printfResultCallBack != null){
                    printfResultCallBack.callBack(4);
                }
                return;
            }

            //先判断蓝牙是否已连接
            boolean isConnect = bluetoothManager.isConnect();
            if(!isConnect){
                if(printfResultCallBack != null){
                    printfResultCallBack.callBack(3);
                }
                return;
            }

            // Returns the same object as printerModel with its fields rewritten; for 90/270 the
            // height read below is the original width.
            CPCLPrinterModel rotatedModel = handleLabelPrinterModel(printerModel);

            int labelH = rotatedModel.getLabelH();
            int labelW = rotatedModel.getLabelW();

            // Carries the label height in dots and the copy count from getNumber(). A 400x240
            // label at direction 90 gets height 400 here and PAGE-WIDTH 240 below.
            String labelStart = "! 0 200 200 "+labelH+" "+printerModel.getNumber()+"\n";
            labelStart += "PAGE-WIDTH "+labelW+"\n";
            labelStart += "GAP-SENSE\n";
            labelStart += "BG 0 0 0\n";

            byte[] labelStartBytes = labelStart.getBytes();

            byte[] allBytes = new byte[0];
            allBytes = ArrayUtils.addAll(allBytes, labelStartBytes);

            List<CPCLSmallBitmapModel> cpclSmallBitmapModels = rotatedModel.getCPCLSmallBitmapModels();
            // Each bitmap already carries the padded, rotated size from handleLabelPrinterModel,
            // so its WD is a multiple of 8 and maps to whole bytes in CG.
            for(int i = 0;i < cpclSmallBitmapModels.size();i++){
                CPCLSmallBitmapModel cpclSmallBitmapModel = cpclSmallBitmapModels.get(i);

                int _x = cpclSmallBitmapModel.getX();
                int _y = cpclSmallBitmapModel.getY();
                int _width = cpclSmallBitmapModel.getWD();
                int _height = cpclSmallBitmapModel.getHT();

                //打印图片
                byte[] cgBytes = conversionBitmapToByteCMD(cpclSmallBitmapModel.getBitmap(), _x, _y ,_width, _height);
                allBytes = ArrayUtils.addAll(allBytes, cgBytes);
            }
            byte[] formBytes = "FORM\n".getBytes();
            byte[] printBytes = "PRINT\n".getBytes();
            allBytes = ArrayUtils.addAll(allBytes, formBytes);
            allBytes = ArrayUtils.addAll(allBytes, printBytes);

            // The whole label goes out in one write: 1 when it is written, 3 when the link fails.
            boolean written = bluetoothManager.write(allBytes);
            if(printfResultCallBack != null){
                printfResultCallBack.callBack(written ? 1 : 3);
            }
        }
    }

    /**
     * 处理标签,处理标签的旋转
     */
    private CPCLPrinterModel handleLabelPrinterModel(CPCLPrinterModel printerModel){
        // printerModel is the caller's own object, so this method rewrites its bitmaps,
        // positions, sizes and, for 90/270, its label width and height. Passing the same model to
        // printfLabel twice applies the rotation twice.
        int directionAngle = printerModel.getPrintfDirection();
        // These are the label sizes before any swap; every corner mapping in the loop uses them,
        // and the label model is swapped only after the loop.
        int labelW = printerModel.getLabelW();
        int labelH = printerModel.getLabelH();
        List<CPCLSmallBitmapModel> smallBitmapModels = printerModel.getCPCLSmallBitmapModels();
        for(int i = 0;i < smallBitmapModels.size();i++){
            CPCLSmallBitmapModel smallBitmapModel = smallBitmapModels.get(i);
            int itemRotate = smallBitmapModel.getRotate();

            int width_original = smallBitmapModel.getWD();
            int height_original = smallBitmapModel.getHT();
            int x_original = smallBitmapModel.getX();
            int y_original = smallBitmapModel.getY();

            int goalWidth = width_original;
            int goalHeight = height_original;

            //旋转后作为宽度的一边补齐为8的倍数
            int rotateAngle = (itemRotate + directionAngle) % 360;
            // The formula always adds between 1 and 8 dots: 13 becomes 16, but an exact 16 becomes
            // 24, because 16 % 8 is 0 and 8 is still added.
            if(rotateAngle == 90 || rotateAngle == 270){
                goalHeight = height_original + 8 - (height_original % 8);
            }else{
                goalWidth = width_original + 8 - (width_original % 8);
            }

            PointF rotate_original = smallBitmapModel.getRotatePoint();
            // With no explicit pivot, the centre of the padded box is used with integer halves;
            // for example, x=10 and goalWidth=24 give 22.
            if(rotate_original == null){
                rotate_original = new PointF();
                rotate_original.x = goalWidth / 2 + x_original;
                rotate_original.y = goalHeight / 2 + y_original;
            }

            Bitmap bitmap_original = smallBitmapModel.getBitmap();
            // Unlike rotateAngle, this sum is not reduced mod 360 before ImageUtil gets it.
            int bitmapAngle = itemRotate + directionAngle;
            Bitmap bitmap_goal = ImageUtil.handleBitmap(bitmap_original, goalWidth, goalHeight, bitmapAngle);

            // A, B, C and D are the top-left, top-right, bottom-left and bottom-right corners of
            // the padded, unrotated box, with y growing downward.
            PointF A_original = new PointF(x_original, y_original);
            PointF B_original = new PointF(x_original + goalWidth, y_original);
            PointF C_original = new PointF(x_original, y_original + goalHeight);
            PointF D_original = new PointF(x_original + goalWidth, y_original + goalHeight);

            PointF rotate_temp;
            PointF A_temp;
            PointF B_temp;
            PointF C_temp;
            PointF D_temp;

            // At 90, each point (x, y) maps to (labelH - y, x), and the corners are relabelled so
            // A is again top-left. For labelH=240 and a 24x16 box at (10,20), C goes to (204,10),
            // which becomes the new A.
            if(directionAngle == 90){
                rotate_temp = new PointF(labelH - rotate_original.y, rotate_original.x);
                A_temp = new PointF(labelH - A_original.y, A_original.x);
                B_temp = new PointF(labelH - B_original.y, B_original.x);
                C_temp = new PointF(labelH - C_original.y, C_original.x);
                D_temp = new PointF(labelH - D_original.y, D_original.x);

                A_original = C_temp;
                B_original = A_temp;
                C_original = D_temp;
                D_original = B_temp;
            }else if(directionAngle == 180){
                rotate_temp = new PointF(labelW - rotate_original.x, labelH - rotate_original.y);
                A_temp = new PointF(labelW - A_original.x, labelH - A_original.y);
                B_temp = new PointF(labelW - B_original.x, labelH - B_original.y);
                C_temp = new PointF(labelW - C_original.x, labelH - C_original.y);
                D_temp = new PointF(labelW - D_original.x, labelH - D_original.y);

                A_original = D_temp;
                B_original = C_temp;
                C_original = B_temp;
                D_original = A_temp;
            }else if(directionAngle == 270){
                rotate_temp = new PointF(rotate_original.y, labelW - rotate_original.x);
                A_temp = new PointF(A_original.y, labelW - A_original.x);
                B_temp = new PointF(B_original.y, labelW - B_original.x);
                C_temp = new PointF(C_original.y, labelW - C_original.x);
                D_temp = new PointF(D_original.y, labelW - D_original.x);

                A_original = B_temp;
                B_original = D_temp;
                C_original = A_temp;
                D_original = C_temp;
            }else{
                rotate_temp = rotate_original;
            }

            // Only the item's own 90 or 270 turns the corners about the mapped pivot; for 180 the
            // corners stay put and only the corner chosen below changes.
            if(itemRotate == TSPLSmallBitmapModel.RotateAngle.NINETY_ANGLE ||
                    itemRotate == TSPLSmallBitmapModel.RotateAngle.TOW_HUNDRED_SEVENTY){
                double angle = (itemRotate == TSPLSmallBitmapModel.RotateAngle.NINETY_ANGLE) ? 90 : 270;
                A_original = Util.getRotatePointF(rotate_temp, A_original, angle);
                B_original = Util.getRotatePointF(rotate_temp, B_original, angle);
                C_original = Util.getRotatePointF(rotate_temp, C_original, angle);
                D_original = Util.getRotatePointF(rotate_temp, D_original, angle);
            }


            // The stored origin is one corner of the result: A by default, C for 90, D for 180 and
            // B for 270.
            float x = A_original.x;
            float y = A_original.y;
            if(itemRotate == TSPLSmallBitmapModel.RotateAngle.NINETY_ANGLE){
                x = C_original.x;
                y = C_original.y;
            }else if(itemRotate == TSPLSmallBitmapModel.RotateAngle.ONE_HUNDRED_EIGHTY){
                x = D_original.x;
                y = D_original.y;
            }else if(itemRotate == TSPLSmallBitmapModel.RotateAngle.TOW_HUNDRED_SEVENTY){
                x = B_original.x;
                y = B_original.y;
            }

            int width = goalWidth;
            int height = goalHeight;

            //这里旋转0度和180度是不变的
            if(bitmapAngle % 360 == 90 || bitmapAngle % 360 == 270){
                width = goalHeight;
                height = goalWidth;
            }
            smallBitmapModel.setBitmap(bitmap_goal);
            // The float corner is truncated toward zero when it is stored.
            smallBitmapModel.setX((int)x);
            smallBitmapModel.setY((int)y);
            smallBitmapModel.setWD(width);
            smallBitmapModel.setHT(height);
        }

        // The loop used the unswapped labelW and labelH; only now does the label model turn
        // sideways.
        if(directionAngle == TSPLPrinterModel.DirectionAngle.NINETY_ANGLE ||
                directionAngle == TSPLPrinterModel.DirectionAngle.TOW_HUNDRED_SEVENTY){    //标签横向时交换宽高
            printerModel.setLabelW(labelH);
            printerModel.setLabelH(labelW);
        }
        return printerModel;
    }

    /**
     * 功能:将bitmap转为Byte数组
     * @param bitmap
     * @param threshold     灰度阈值,超出范围时取128
     */
    public static byte[] convertToBMW(Bitmap bitmap, int threshold) {
        // Out-of-range thresholds, including exactly 0 and 255, fall back to 128.
        if (threshold <= 0 || threshold >= 255) {
            threshold = 128;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Integer division drops any remainder of the width: a 20-pixel row gives 2 bytes, and its
        // last 4 pixels are never read.
        int byteW = width / 8;
        byte[] data = new byte[byteW * height];
        int[] pixels = new int[8];

        //垂直循环
        for (int h = 0; h < height; h++) {
            //水平循环
            for (int w = 0; w < byteW; w++) {
                for (int b = 0; b < 8; b++) {
                    int pixel = bitmap.getPixel((w * 8) + b, h);
                    int R = ((pixel & 0x00FF0000) >> 16);
                    int G = ((pixel & 0x0000FF00) >> 8);
                    int B = ((pixel & 0x000000FF));
                    int grey = (int) (R * 0.299 + G * 0.587 + B * 0.114);
                    // A dot is set for dark pixels, meaning grey at or below the threshold; alpha
                    // is ignored, so a transparent pixel is judged by its RGB bits alone.
                    pixels[b] = grey <= threshold ? 1 : 0;
                }
                // The leftmost of the 8 pixels goes in the high bit, so dots 1,0,0,0,0,0,0,1 give
                // 0x81.
                data[h * byteW + w] = (byte) (128 * pixels[0] + 64 * pixels[1] + 32 * pixels[2] + 16 * pixels[3] + 8 * pixels[4] + 4 * pixels[5] + 2 * pixels[6] + pixels[7]);
            }
        }
        return data;
    }

    /**
     * 功能:转换bitmap为CMD指令，用于打印纸打印经过缩放的图片
     * 说明：按照指定的宽和高进行转换图片,然后再将图片转换为位图
     * @param bitmap
     * @param x             位图X坐标
     * @param y             位图Y坐标
     * @param width         目标宽度
     * @param height        目标高度
     */
    public byte[] conversionBitmapToByteCMD(Bitmap bitmap, int x, int y ,int width, int height){
        byte[] allBytes = new byte[0];

        Bitmap scaledBitmap;
        // A bitmap already at the target size is used as it is; any other size is scaled with no
        // rotation.
        if(bitmap.getHeight() == height && bitmap.getWidth() == width){
            scaledBitmap = bitmap;
        }else{
            scaledBitmap = handleBitmap(bitmap, width, height, 0);
        }

        // Byte width and height come from the bitmap actually produced, not from the arguments, so
        // the header always matches the byteW * h data bytes that follow.
        String smallBitmap_cg = "CG "+(scaledBitmap.getWidth() / 8)+" "+scaledBitmap.getHeight()+" "+x+" "+y+" ";
        byte[] cgBytes = smallBitmap_cg.getBytes();
        allBytes = ArrayUtils.addAll(allBytes, cgBytes);

        int w = scaledBitmap.getWidth();    //获取位图的宽
        int h = scaledBitmap.getHeight();   //得到图片的高
        int byteW = w/8;    //把宽度字节数求出来
        byte[] data = new byte[h * byteW];   //定义一个字节数组，用来保存位图信息
        int n = 0;
        int[] pixels = new int[8];
        for (int i = 0; i < h; i++){    //行，高
            for (int j = 0; j < byteW; j++){    //列，宽
                for (int t = 0; t < 8; t++) {   //八个点
                    int color = scaledBitmap.getPixel(j*8+t, i);    //将第i行第j*8+t个像素的颜色赋值给color
                    int r = (color >> 16) & 0xff;   //取出红色分量
                    int g = (color >> 8) & 0xff;    //取出绿色分量
                    int b = color & 0xff;   //取出蓝色分量
                    int gray = (int) (r * 0.299 + g * 0.587 + b * 0.114);    //转换彩色为灰度
                    // Same rule as convertToBMW at its default threshold: grey 128 or less prints.
                    pixels[t] = gray > 128 ? 0: 1;  //把转换的色彩赋值给像素数组中的色素
                }
                byte temp = (byte) (pixels[0]*128 + pixels[1]*64 + pixels[2]*32 + pixels[3]*16+pixels[4]*8+pixels[5]*4+pixels[6]*2 + pixels[7]);
                data[n] = temp; //把一个字节的八个像素保存到data
                n++;    //实际循环次数
            }
        }
        allBytes = ArrayUtils.addAll(allBytes, data);

        // The newline ends the binary data and the CG command; the header's trailing space
        // separates it from the first data byte.
        allBytes = ArrayUtils.addAll(allBytes, "\n".getBytes());

        return allBytes;
    }

    /**
     * 功能:转换bitmap为CMD指令，用于打印纸打印经过缩放的图片
     * 说明：按照指定的宽和高进行转换图片,然后再将图片转换为位图
     * @param bitmap
     * @param x             位图X坐标(以8点为单位)
     * @param y             位图Y坐标(以8点为单位)
     * @param width         字节数
     * @param height        高度(以8点为单位)
     */
    public String conversionBitmapToCMD(Bitmap bitmap, int x, int y ,int width, int height){
        // Unlike the byte version, position and size here are in units of 8 dots and are
        // multiplied by 8, and the data goes out as hex text under EG. For example, width 3 and
        // height 2 ask for a 24x16 bitmap.
        StringBuilder result = new StringBuilder();

        Bitmap scaledBitmap;
        if(bitmap.getHeight() == height * 8 && bitmap.getWidth() == width * 8){
            scaledBitmap = bitmap;
        }else{
            scaledBitmap = handleBitmap(bitmap, width * 8, height * 8, 0);
            // Side effect: each resize also saves the scaled bitmap as a PNG under public external
            // storage, on the calling thread.
            String path = Environment.getExternalStoragePublicDirectory("")+"/com.mht/";
            ImageUtil.saveBitmap(scaledBitmap, "cpcl.png", path);
        }
        result.append("EG ");
        result.append(scaledBitmap.getWidth() / 8);
        result.append(" ");
        result.append(scaledBitmap.getHeight());
        result.append(" ");
        result.append(x * 8);
        result.append(" ");
        result.append(y * 8);
        result.append(" ");

        int w = scaledBitmap.getWidth();    //获取位图的宽
        int h = scaledBitmap.getHeight();   //得到图片的高
        int byteW = w/8;    //把宽度字节数求出来
        int n = 0;
        int[] pixels = new int[8];
        for (int i = 0; i < h; i++){    //行，高
            for (int j = 0; j < byteW; j++){    //列，宽
                for (int t = 0; t < 8; t++) {   //八个点
                    int color = scaledBitmap.getPixel(j*8+t, i);    //将第i行第j*8+t个像素的颜色赋值给color
                    int r = (color >> 16) & 0xff;   //取出红色分量
                    int g = (color >> 8) & 0xff;    //取出绿色分量
                    int b = color & 0xff;   //取出蓝色分量
                    int gray = (int) (r * 0.299 + g * 0.587 + b * 0.114);    //转换彩色为灰度
                    pixels[t] = gray > 128 ? 0: 1;  //把转换的色彩赋值给像素数组中的色素
                }
                byte temp = (byte) (pixels[0]*128 + pixels[1]*64 + pixels[2]*32 + pixels[3]*16+pixels[4]*8+pixels[5]*4+pixels[6]*2 + pixels[7]);
                n++;    //实际循环次数
                // Each byte becomes hex text through BinaryConversionUtil, and the shared w/8
                // keeps the bytes per row equal to the header's byte width.
                result.append(BinaryConversionUtil.byteToHexFun_1(temp));
            }
        }

        // n ends as byteW * h, the number of bytes emitted.
        Log.e("TAG", "n:"+n);

        result.append("\n");

        return result.toString();
    }

    /**
     * 功能:缩放并旋转图片
     * @param bitmap
     * @param width
     * @param height
     * @param rotate
     */
    private Bitmap handleBitmap(Bitmap bitmap, float width, float height, int rotate){
        // The scale factors map the source size onto the target; for example, 100x50 to 48x24
        // gives 0.48 both ways.
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        float scaleWidth = width / srcWidth;
        float scaleHeight = height / srcHeight;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Rotation is set first and scaling is posted after it. The image turns about its own
        // centre, and the factors, computed from the unrotated size, then apply to the turned
        // image's axes.
        if(rotate % 360 != 0){
            // 以图片的中心为旋转中心
            matrix.setRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        matrix.postScale(scaleWidth, scaleHeight);

        // createBitmap with a matrix returns a new bitmap sized to the transformed bounds, with
        // filtering on for smoother scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }
}
