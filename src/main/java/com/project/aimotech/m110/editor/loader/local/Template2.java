package com.project.aimotech.m110.editor.loader.local;

import com.project.aimotech.editor.state.CellState;

import java.util.List;

/**
 * Plain data holder for a locally stored label template. Fields are public and read or written
 * directly, with one State per element on the label.
 */
public class Template2 {
	/**
	 * 模板版本号
	 */
	public int version;
	/**
	 * excel文件名
	 */
	public String excelName;
	/**
	 * 标签宽度
	 */
	public int width;
	/**
	 * 标签高度
	 */
	public int height;
	/**
	 * 旋转角度
	 */
	public int degree;
	/**
	 * 纸张类型
	 */
	public int paperType;
	/**
	 * One State per element placed on the label.
	 */
	public List<State> states;

	/**
	 * State is a non-static inner class, so every instance is tied to an enclosing Template2.
	 * Creating one from outside Template2 needs an outer instance.
	 */
	public class State {
		/**
		 * 要素类型
		 */
		public int type;
		/**
		 * 坐标
		 */
		public int x;
		/**
		 * 坐标
		 */
		public int y;
		/**
		 * 宽度
		 */
		public int width;
		/**
		 * 高度
		 */
		public int height;
		/**
		 * 旋转角度
		 */
		public int degree;
		/**
		 * 图形样式
		 */
		public int figure;
		/**
		 * 线宽
		 */
		public float lineWidth;
		/**
		 * 虚线宽度（仅虚线样式）
		 */
		public int dashWidth;
		/**
		 * 文本-内容
		 */
		public String content;
		/**
		 * 文本-字号索引
		 */
		public int textSizeIndex;
		/**
		 * 文本-字号
		 */
		public int textSize;
		/**
		 * 文本-加粗
		 */
		public boolean isBold;
		/**
		 * 文本-下划线
		 */
		public boolean isUnderLine;
		/**
		 * 文本-删除线
		 */
		public boolean isLineThrough;
		/**
		 * 文本-垂直位置
		 */
		public int textPosition;
		/**
		 * 文本-水平对齐
		 */
		public int textAlign;
		/**
		 * 文本-字符间距
		 */
		public float letterSpacing;
		/**
		 * 文本-倾斜
		 */
		public boolean isItalic;
		/**
		 * 字体ID
		 */
		public long typefaceId;
		/**
		 * 文本-行间距乘数
		 */
		public float lineSpacingMult;
		/**
		 * 文本-行间距增量
		 */
		public float lineSpacingAdd;
		/**
		 * 文本-数据类型
		 */
		public int dataType;
		/**
		 * 文本-时间格式
		 */
		public int timeFormatIndex;
		/**
		 * 文本-日期格式
		 */
		public int dateFormatIndex;
		/**
		 * 文本-日期偏移量
		 */
		public int dateOffset;
		/**
		 * 文本-excel列索引
		 */
		public int excelColIndex;
		/**
		 * 条码-格式
		 */
		public int barcodeFormat;
		/**
		 * 条码-纠错级别
		 */
		public int errorCorrection;
		/**
		 * 颜色模式
		 */
		public int colorMode;
		/**
		 * 线段样式
		 */
		public int lineStyle;
		/**
		 * 平铺
		 */
		public boolean isTile;
		/**
		 * 表格-单元格数据
		 */
		public List<CellState> cells;
		/**
		 * 表格-列宽集
		 */
		public List<Float> colWidths;
		/**
		 * 表格-行高集
		 */
		public List<Float> rowHeights;
		/**
		 * 图像对象-路径
		 */
		public String path;
		/**
		 * 进度条-进度
		 */
		public long progress;
		/**
		 * 时间日期-时间
		 */
		public int[] timeArr;
		/**
		 * 时间日期-日期
		 */
		public int[] dateArr;
	}
}
