package com.project.aimotech.scanner.util;

//商品条码校验码计算
public class VerifyUtil {
	/**
	 * 求UPC-A商品条码的校验码算法
	 * @param paramStr	11位条码，或者12位含有校验和的条码
	 * @return str11+newVcStr   计算校验和后的12位条码(最后一位为校验位)
	 */
	public static String vcUpcA(String paramStr) {
		return vcBarcode(paramStr, 12);
	}
	/**
	 * 求EAN-8商品条码的校验码算法
	 * @param paramStr 	7位条码，或者8位含有校验和的条码
	 * @return str7+newVcStr  计算校验当后的8位条码
	 */
	public static String vcEan8(String paramStr) {
		return vcBarcode(paramStr, 8);
	}
	/**
	 * 求EAN-13商品条码的校验码算法
	 * @param paramStr 	12位条码，或者13位含有校验和的条码
	 * @return str12+newVcStr  计算校验当后的13位条码
	 */
	public static String vcEan13(String paramStr) {
		return vcBarcode(paramStr, 13);
	}
	/**
	 * 求商品条码的校验码算法的统一算法
	 * @param pramStr		输入字符串
	 * @param sumLength		条码类型所有的长度 
	 * @return 带校验码的条码，含非数字字符时返回null
	 */
	public static String vcBarcode(String pramStr, int sumLength) {
		String newStr = "";
		String str = pramStr;
		String newVcStr = "";
		
		// Input at or beyond full length is cut to sumLength-1 digits and its check digit
		// recomputed.
		if (str.length() >= sumLength) {
	      newStr = str.substring(0, sumLength - 1);
	      int vc = getVc(newStr);
	      if (vc < 0)
	        return null;

	      newVcStr = vc + "";
	      newStr = str.substring(0, sumLength - 1) + newVcStr;
	    } else {
	      StringBuilder buffer = new StringBuilder(str);
	      // Shorter input is right-padded with zeros to sumLength-1 digits; null input throws.
	      for (int i = str.length(); i < sumLength - 1; i++) {
	        buffer.append("0");
	      }
	      str = buffer.toString();
	      int vc = getVc(str);
	      if (vc < 0){
	    	  return null;
	      }
	      newVcStr = vc + "";
	      newStr = str + newVcStr;
	    }
		return newStr;
	}
	/**
	 * 得到一个商品条码的最后一位校验码
	 * @param varCode	条码,去除了最后一位验证码的输入的字符串
	 * @return vc 	条码验证码，含非数字字符时返回-1
	 */
	public static int getVc(String varCode) {
	    // The placeholder 0 puts the rightmost data digit at an even reversed position, which gets
	    // weight 3.
	    varCode = varCode + "0";
	    String reversed = "";
	    for (int i = 0; i < varCode.length(); i++) {
	      reversed = reversed + varCode.charAt(varCode.length() - i - 1);
	    }
	    int evenSum = 0;
	    int oddSum = 0;
	    for (int i = 0; i < reversed.length(); i++) {
	      try {
	        if ((i + 1) % 2 == 0)
	          evenSum += Integer.parseInt(String.valueOf(reversed.charAt(i)));
	        else
	          oddSum += Integer.parseInt(String.valueOf(reversed.charAt(i)));
	      }
	      catch (Exception e) {
	        // Any non-digit character makes the result -1.
	        return -1;
	      }
	    }
	    // For "03600029145": evenSum=14, oddSum=16, 14*3+16=58, so the check digit is 10-8=2.
	    int vc = (evenSum * 3 + oddSum) % 10;
	    if (vc != 0) {
	      vc = 10 - vc;
	    }
		return vc;
	 }
}
