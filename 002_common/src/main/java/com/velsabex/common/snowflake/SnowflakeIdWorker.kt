/*
 * Packs a 64-bit id from the milliseconds since twepoch shifted left 22 bits, datacenterId at bit
 * 17, workerId at bit 12 and a 12-bit per-millisecond sequence, then XORs the whole value with
 * mask. nextId is synchronized because it reads and updates the shared sequence and lastTimestamp,
 * which keep ids from one instance distinct while the clock does not go back. Up to 4096 ids fit
 * in one millisecond, and the next call then waits in tilNextMillis for a later millisecond.
 */
package com.velsabex.common.snowflake

/**
 * mask is XORed into every id, so XORing an id with the same mask again gives back the packed
 * fields.
 */
class SnowflakeIdWorker(
    private val workerId: Long,
    private val datacenterId: Long,
    private val mask: Long
) {
     /**
       * 开始时间截
       */
     private val twepoch = 1532440992396L

     /**
       * 机器id所占的位数
       */
     private val workerIdBits = 5

     /**
       * 数据标识id所占的位数
       */
     private val datacenterIdBits = 5

     /**
       * 支持的最大机器id，结果是31 (这个移位算法可以很快的计算出几位二进制数所能表示的最大十进制数)
       */
     private val maxWorkerId = -1L xor (-1L shl workerIdBits)

     /**
       * 支持的最大数据标识id，结果是31
       */
     private val maxDatacenterId = -1L xor (-1L shl datacenterIdBits)

     /**
       * 序列在id中占的位数
       */
     private val sequenceBits = 12

     /**
       * 机器ID向左移12位
       */
     private val workerIdShift = sequenceBits

     /**
       * 数据标识id向左移17位(12+5)
       */
     private val datacenterIdShift = sequenceBits + workerIdBits

     /**
       * 时间截向左移22位(5+5+12)
       */
     private val timestampLeftShift = sequenceBits + workerIdBits + datacenterIdBits

     /**
       * 生成序列的掩码，这里为4095 (0b111111111111=0xfff=4095)
       */
     private val sequenceMask = -1L xor (-1L shl sequenceBits)

     /**
       * 毫秒内序列(0~4095)
       */
     private var sequence = 0L

     /**
       * 上次生成ID的时间截
       */
     private var lastTimestamp = -1L

     init {
          // Each id field has 5 bits, so only 0 to 31 fit; a larger value shifted left would spill
          // into the neighbouring field.
          if (workerId > maxWorkerId || workerId < 0) {
               throw IllegalArgumentException(String.format("worker Id can't be greater than %d or less than 0", maxWorkerId))
          }
          if (datacenterId > maxDatacenterId || datacenterId < 0) {
               throw IllegalArgumentException(String.format("datacenter Id can't be greater than %d or less than 0", maxDatacenterId))
          }
     }

     /**
       * 获得下一个ID (该方法是线程安全的)
       *
       * @return SnowflakeId
       */
     @Synchronized
     fun nextId():Long{
          var timestamp = timeGen()

          //如果当前时间小于上一次ID生成的时间戳，说明系统时钟回退过,这个时候应当抛出异常
          if (timestamp < lastTimestamp) {
               // No id is issued while the clock is behind the last millisecond used, since
               // reusing an earlier millisecond could repeat an id.
               throw RuntimeException(String.format("Clock moved backwards.  Refusing to generate id for %d milliseconds", lastTimestamp - timestamp))
          }

          //如果是同一时间生成的，则进行毫秒内序列
          if (lastTimestamp == timestamp) {
               // Infix and binds looser than +, so this is (sequence + 1) and 4095; 4095 + 1 =
               // 4096 masks to 0, which marks the millisecond as used up.
               sequence = sequence + 1 and sequenceMask
               //毫秒内序列溢出
               if (sequence == 0L) {
                    //阻塞到下一个毫秒,获得新的时间戳
                    timestamp = tilNextMillis(lastTimestamp)
               }
          } else {
               //时间戳改变，毫秒内序列重置
               sequence = 0L
          }

          //上次生成ID的时间截
          lastTimestamp = timestamp

          //移位并通过或运算拼到一起组成64位的ID
          return (timestamp - twepoch shl timestampLeftShift // 时间戳部分
                  or (datacenterId shl datacenterIdShift) //数据中心部分
                  or (workerId shl workerIdShift) //机器标识部分
                  or sequence) xor mask //序列号部分
     }

     /**
       * 阻塞到下一个毫秒，直到获得新的时间戳
       *
       * @param lastTimestamp 上次生成ID的时间截
       * @return 当前时间戳
       */
     private fun tilNextMillis(lastTimestamp: Long): Long {
          var timestamp = timeGen()
          // Spins without sleeping until the clock passes the given millisecond.
          while (timestamp <= lastTimestamp) {
               timestamp = timeGen()
          }
          return timestamp
     }

     /**
       * 返回以毫秒为单位的当前时间
       *
       * @return 当前时间(毫秒)
       */
     private fun timeGen(): Long {
          return System.currentTimeMillis()
     }
}
