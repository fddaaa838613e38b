package com.valriza.util;

/**
 * 数据批次：当网络和其他操作中需要多次发送与应答相关数据的时候需要有专门的批次来处理，该类适积于这种情况
 * 
 * function: 数据批次的更新与记录
 * 
 *
 */
public final class DataBatch {
	
	/**
	 * 数据批次id号
	 */
	private String batchId;
	
	/**
	 * 数据批次大小
	 */
	private int size;
	
	/**
	 * 当前已处理批次大小
	 */
	private int currentSize = 0;
	
	private boolean flagged = false;
	
	private int failCount = 0;
	
	/**
	 * getter for batchId
	 * 
	 * @return batchId
	 */
	public final String getBatchId() {
		return batchId;
	}

	/**
	 * 更新批次数量
	 * @param size 批次数量
	 */
	public final void setSize(int size) {
		this.size = size;
	}

	/**
	 * 更新批次Id
	 * @param batchId 批次ID
	 */
	public final void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	/**
	 * 获取批次的总数量
	 * @return size
	 */
	public final int getSize() {
		return size;
	}

	/**
	 * getter for currentSize
	 * currentSize：当前已处理的数量
	 * @return currentSize
	 */
	public final int getCurrentSize() {
		return currentSize;
	}
	
	/**
	 * 更新数据批次，将其向上推进一个进度
	 */
	public final void incrementCurrentSize() {
		// SmsResultReceiver counts every send result here, failed ones included. Failures are also
		// counted in failCount.
		++this.currentSize;
	}
	
	public final void incrementFailCount() {
		++this.failCount;
	}
}
