/*
 * Runs an RPC connection over a blocking SocketChannel, using one reader thread and one writer
 * thread that the constructor starts. The reader appends socket bytes to indataBuffer and
 * repeatedly calls processMsgData. That method strips heartbeats, checks the RpcProtHead and CRC,
 * and reassembles DATAFRAG payloads in bigfragRecvbuffer_. It reports progress to the callbacks
 * that mSeqSet keeps per seq, then pushes RpcJMsgNode results into the caller's receive queue.
 * Outgoing data goes into postMsgQ through postOutData: small payloads are written from outBuffer,
 * and payloads over 4 KB are sent one fragment per marker. close and handleClose, both locked on
 * the instance, stop both loops, fail pending seqs and post a connection-lost message.
 */
package com.obrilia.android.tcplogin;

import com.obrilia.android.util.AZusLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.CRC32;

/**
 * The constructor is package-private, so only this package creates instances. mSeqSet and bClosed
 * are guarded by the instance monitor. Within this class the receive buffers change only on the
 * reader thread's parsing path.
 */
public class NioIMConnection
{
    /**
     * Copied onto every message that saveRspMsg puts into rspQueue, so consumers can tell which
     * connection produced it.
     */
    private String connuuid;
    private final SocketChannel channel;
    /**
     * Seconds since the epoch, not milliseconds; the constructor and the reader thread both store
     * currentTimeMillis() / 1000.
     */
    private long lastRecvDataTime;
    private long lastSendDataTime;
    /**
     * Bytes read but not yet parsed. It is null when nothing is pending, and processMsgData
     * replaces it with the unconsumed tail after each frame.
     */
    private byte[] indataBuffer = null;
    /**
     * Reassembly buffer for DATAFRAG payloads, parsed as a stream of its own with bIndata false; a
     * partial frame stays here until the next fragment arrives.
     */
    private byte[] bigfragRecvbuffer_ = null;
    /**
     * Maps request seq to its progress and completion callback. HashMap is not thread-safe, so
     * every access goes through a synchronized(this) method.
     */
    private HashMap<Short, IMAsyncCallbackBase> mSeqSet = new HashMap<Short, IMAsyncCallbackBase>();
    private LinkedBlockingQueue<RpcJMsgNode> rspQueue = null;
    private PackStream outBuffer = null;
    private IMConnectionReadTask mReadTask = null;
    private IMConnectionWriteTask mWriteTask = null;
    /**
     * A node with null data is a control marker: cmdtype ERPCMSGTYPE_DATAFRAG asks the writer to
     * send the next fragment, and any other such node ends the writer loop.
     */
    private LinkedBlockingQueue<RpcJMsgNode> postMsgQ = null;
    private boolean bClosed;
    /**
     * FIFO of large outgoing payloads. Only the head node is sent from, so big payloads go out one
     * after another and are never interleaved with each other.
     */
    private LinkedBlockingQueue<BigBufferNode> bigfragOutBufferList = new LinkedBlockingQueue<BigBufferNode>();

    private int mNetSendBytes = 0;
    private long mNetSendBeginTime = 0;

    /**
     * isNB selects an 8 KB send buffer instead of 128 KB. All socket options are set before the
     * threads start, and both threads run as soon as this returns, so rspQueue may receive
     * messages immediately.
     */
    NioIMConnection(SocketChannel channel, LinkedBlockingQueue<RpcJMsgNode> recvQ, String uuid, boolean isNB) throws IOException
    {
        connuuid = uuid;
        bClosed = false;
        rspQueue = recvQ;
        outBuffer = new PackStream();
        lastRecvDataTime = System.currentTimeMillis() / 1000;
        lastSendDataTime = System.currentTimeMillis() / 1000;
        this.channel = channel;
        postMsgQ = new LinkedBlockingQueue<RpcJMsgNode>();
        // Disables Nagle's algorithm, so small RPC packets are sent at once instead of being held
        // for coalescing.
        this.channel.socket().setTcpNoDelay(true);
        this.channel.socket().setReceiveBufferSize(128 * 1024);
        if(isNB)
        {
            this.channel.socket().setSendBufferSize(8 * 1024);
        }
        else
        {
            this.channel.socket().setSendBufferSize(128 * 1024);
        }

        // Also picks the fragment body size in writeBigOutBuffer: 2048 bytes when set, 8096
        // otherwise.
        isnbnet = isNB;
        // Blocking mode makes the reader's read() wait until data or end of stream arrives, and
        // write() return only after it has written.
        this.channel.configureBlocking(true);

        mReadTask = new IMConnectionReadTask();
        (new Thread(mReadTask)).start();

        mWriteTask = new IMConnectionWriteTask();
        (new Thread(mWriteTask)).start();

    }

    /**
     * Builds a Rsp for the seq with the NetConnLost error, so whoever waits on that request gets a
     * completion instead of waiting forever.
     */
    private void connectionCloseNotifySeq(short seq)
    {
        RpcJMsgNode rsp = new RpcJMsgNode();
        rsp.setSeqid(seq);
        rsp.setCmdtype(RpcJMsgNode.EMsgCmdType_Rsp);
        rsp.setErrcode(RpcJMsgNode.EActionRspError_NetConnLost);
        saveRspMsg(rsp);
    }

    /**
     * Drops one fixed-size heartbeat from the front of whichever buffer bIndata names, and returns
     * true so the caller's parse loop goes on. For example, a buffer of Size()+10 bytes leaves a
     * new 10-byte buffer; exactly Size() bytes leaves null.
     */
    private boolean processHeartBeatMsgData(byte[] bytes,boolean bIndata) throws PackException
    {
        if(bytes != null && bytes.length >= ZIMMobHeartBeart.Size())
        {
            ZIMMobHeartBeart zb = new ZIMMobHeartBeart();
            zb.unpackData(bytes, false);
            int skipBytes = ZIMMobHeartBeart.Size();
            if(skipBytes == bytes.length)
            {
                if(bIndata)
                {
                    this.indataBuffer = null;
                }
                else
                {
                    bigfragRecvbuffer_ = null;
                }
                return true;
            }

            byte[] newBuff = new byte[bytes.length - skipBytes];
            System.arraycopy(bytes, skipBytes, newBuff, 0, newBuff.length);
            if(bIndata)
            {
                this.indataBuffer = newBuff;
            }
            else
            {
                bigfragRecvbuffer_ = newBuff;
            }

            return true;
        }

        return false;
    }

    /**
     * Parses one frame from the front of bytes. It returns false when more bytes are needed,
     * leaving the buffer as it is, and true after consuming a frame, replacing the owning field
     * with the remainder or null. It throws on malformed data, which makes the reader stop and
     * close the connection.
     */
    private boolean processMsgData(byte[] bytes, boolean bIndata) throws Exception
    {
        if(bytes == null || bytes.length < ZIMMobHeartBeart.Size())
        {
            return false;
        }

        PackData packData = new PackData();
        packData.resetInBuff(bytes);
        // Only the first byte is read here, to tell heartbeats apart from RPC frames before a full
        // header is needed.
        byte cmdType = packData.unpackByte();
        // heartbeat packets start with the byte -17
        if(cmdType == -17)
        {
            return processHeartBeatMsgData(bytes,bIndata);
        }

        if(bytes.length < RpcProtHead.Size())
        {
            return false;
        }

        RpcProtHead rpcHead = new RpcProtHead();
        int unpackRlt;
        // With false only the base header is decoded; the call with true below also decodes the
        // extra header when hasExtraData reports one.
        if((unpackRlt = rpcHead.unpackData(bytes, false)) != 0)
        {
            throw new Exception("invalid data format");
        }

        if(rpcHead.hasExtraData())
        {
            if(bytes.length < RpcProtHead.Size())
            {
                return false;
            }

            if((unpackRlt = rpcHead.unpackData(bytes, true)) != 0)
            {
                throw new Exception("invalid data format");
            }
        }

        // Caps one frame's payload at 10 MiB, which bounds how far indataBuffer can grow while it
        // waits for a frame to complete.
        if(rpcHead.getDatalen() > 10 * 1024 * 1024)
        {
            throw new Exception("invalid data len format");
        }

        if(RpcJMsgNode.EMsgCmdType_Rsp == rpcHead.getCmdtype() || RpcJMsgNode.ERPCMSGTYPE_SYSRSP == rpcHead.getCmdtype())
        {
            // Progress is reported before the completeness check, so each partial read updates the
            // callback. For example, datalen 100000 with 70000 payload bytes present gives
            // onReceiving(70000, 100000), and surplus bytes from a following frame are capped at
            // len.
            IMAsyncCallbackBase callback = getSeqSetCallback(rpcHead.getSeq());
            if(callback != null)
            {
                int len = rpcHead.getDatalen();
                int recved = bytes.length - RpcProtHead.Size();
                callback.onReceiving((recved > len ? len : recved),len);
            }
        }

        // Incomplete frame: the buffer is kept and the reader appends the next read to it.
        if(bytes.length < (RpcProtHead.Size() + rpcHead.getDatalen()))
        {
            return false;
        }

        //验证crc
        if(rpcHead.getDatalen() > 0)
        {
            // The CRC32 covers only the payload after the header, and the short cast keeps its low
            // 16 bits, which are compared with the header's datacrc.
            CRC32 crc = new CRC32();
            crc.update(bytes, RpcProtHead.Size(), rpcHead.getDatalen());

            short crc32 = (short) crc.getValue();
            if(rpcHead.getDatacrc() != crc32)
            {
                throw new Exception("invalid data crc val");
            }
        }

        byte[] data = null;
        String method = null;
        byte cmdtype = rpcHead.getCmdtype();
        PackData msgData = new PackData();
        msgData.resetInBuff(bytes);
        msgData.setInCursor(RpcProtHead.Size());

        if(RpcJMsgNode.EMsgCmdType_Rsp == cmdtype || RpcJMsgNode.ERPCMSGTYPE_SYSRSP == cmdtype)
        {
            data = new byte[rpcHead.getDatalen()];
            // Flag bit 4 means the payload starts with an extra header, and the 4 extra bytes
            // skipped are the prefix that unpackBytes consumed before it. For example, datalen 50
            // with a 6-byte extra header copies 40 bytes starting at Size() + 10.
            if((rpcHead.getFlag() & 4) != 0)
            {
                byte[] exthead = msgData.unpackBytes();
                rpcHead.setExtradata(exthead);
                data = new byte[rpcHead.getDatalen() - (exthead.length + 4)];
                System.arraycopy(bytes, RpcProtHead.Size() + exthead.length + 4, data, 0, rpcHead.getDatalen() - (exthead.length + 4));
            }
            else
            {
                System.arraycopy(bytes, RpcProtHead.Size(), data, 0, rpcHead.getDatalen());
            }
        }
        else if(RpcJMsgNode.EMsgCmdType_Notify == cmdtype || RpcJMsgNode.EMsgCmdType_Req == cmdtype)
        {
            // A request or notify payload holds an optional extra header, then the method name
            // string, then the data blob, read in that order by msgData.
            if((rpcHead.getFlag() & 4) != 0)
            {
                byte[] exthead = msgData.unpackBytes();
                rpcHead.setExtradata(exthead);
            }
            method = msgData.unpackString();
            data = msgData.unpackBytes();
        }
        else if(RpcJMsgNode.ERPCMSGTYPE_DATAFRAG == cmdtype)
        {
            // A fragment's contents are parsed with bIndata false, so a fragment nested inside
            // reassembled data is rejected instead of recursing again.
            if(bIndata == false)
            {
                throw new Exception("not support embed datafrag");
            }

            // This can dispatch whole messages from the reassembly buffer before indataBuffer is
            // trimmed below.
            processFragData(bytes, RpcProtHead.Size(), rpcHead.getDatalen());

            //清空缓冲
            Integer consumedBytes = RpcProtHead.Size() + rpcHead.getDatalen();
            // Reference equality tells which field bytes came from: the reader passes
            // indataBuffer, and processFragData passes bigfragRecvbuffer_.
            if(indataBuffer == bytes)
            {
                if(indataBuffer.length == consumedBytes)
                {
                    indataBuffer = null;
                }
                else
                {
                    byte[] newBuff = new byte[bytes.length - consumedBytes];
                    System.arraycopy(bytes, consumedBytes, newBuff, 0, newBuff.length);
                    indataBuffer = null;
                    indataBuffer = newBuff;
                }
            }
            else
            {
                if(bigfragRecvbuffer_.length == consumedBytes)
                {
                    bigfragRecvbuffer_ = null;
                }
                else
                {
                    byte[] newBuff = new byte[bytes.length - consumedBytes];
                    System.arraycopy(bytes, consumedBytes, newBuff, 0, newBuff.length);
                    bigfragRecvbuffer_ = null;
                    bigfragRecvbuffer_ = newBuff;
                }
            }
            return true;
        }

        //清空缓冲
        Integer consumedBytes = RpcProtHead.Size() + rpcHead.getDatalen();
        // The consumed size is the header plus datalen. For example, with datalen 20 and a buffer
        // of Size()+30 bytes, the last 10 bytes become the new buffer.
        if(indataBuffer == bytes)
        {
            if(indataBuffer.length == consumedBytes)
            {
                indataBuffer = null;
            }
            else
            {
                byte[] newBuff = new byte[bytes.length - consumedBytes];
                System.arraycopy(bytes, consumedBytes, newBuff, 0, newBuff.length);
                indataBuffer = null;
                indataBuffer = newBuff;
            }
        }
        else
        {
            if(bigfragRecvbuffer_.length == consumedBytes)
            {
                bigfragRecvbuffer_ = null;
            }
            else
            {
                byte[] newBuff = new byte[bytes.length - consumedBytes];
                System.arraycopy(bytes, consumedBytes, newBuff, 0, newBuff.length);
                bigfragRecvbuffer_ = null;
                bigfragRecvbuffer_ = newBuff;
            }
        }

        if(RpcJMsgNode.EMsgCmdType_Rsp == cmdtype || RpcJMsgNode.ERPCMSGTYPE_SYSRSP == cmdtype)
        {
            // The response is complete, so the seq leaves the map and handleClose will not later
            // report it as lost.
            removeSeqSetCallback(rpcHead.getSeq());
        }

        RpcJMsgNode rsp = new RpcJMsgNode();
        rsp.setCmdtype(rpcHead.getCmdtype());
        rsp.setConnuuid(connuuid);
        rsp.setMethod(method);
        rsp.setSeqid(rpcHead.getSeq());
        rsp.setErrcode(0);
        if(cmdtype == RpcJMsgNode.ERPCMSGTYPE_SYSRSP)
        {
            // A system response is still delivered with its payload, but it is flagged with
            // SysFail.
            rsp.setErrcode(RpcJMsgNode.EActionRspError_SysFail);
        }
        rsp.setCompressed(rpcHead.isCompressed());
        rsp.setEncryed(rpcHead.isEncrpted());
        rsp.setExtrahead(rpcHead.getExtradata());
        rsp.setData(data);

        saveRspMsg(rsp);

        return true;
    }

    private void saveRspMsg(RpcJMsgNode rsp)
    {
        rsp.setConnuuid(connuuid);
        // rspQueue is shared with the consumer, so messages from every connection using it come
        // out in arrival order and are told apart by connuuid.
        rspQueue.add(rsp);
    }

    /**
     * The bClosed flag makes repeated calls return at once. Closing the channel from another
     * thread makes the reader's blocked read throw, and the reader's own handleClose then returns
     * early because bClosed is already set.
     */
    void close()
    {
        synchronized(this)
        {
            if(bClosed)
            {
                return;
            }
            bClosed=true;

            AZusLog.d("AZusNet", "Connection is closed");
            try
            {
                if(channel != null)
                {
                    channel.close();
                }

                // Queues a node with null data to wake the writer if it is blocked in take().
                if(postMsgQ != null)
                {
                    RpcJMsgNode closeMsg = new RpcJMsgNode();
                    closeMsg.data = null;
                    postMsgQ.put(closeMsg);
                }

                // Waits up to 200 ms on each task's monitor; the synchronized block is required
                // because wait() needs that monitor held. The connection lock stays held
                // meanwhile, so other synchronized methods block.
                synchronized (mWriteTask)
                {
                    mWriteTask.wait(200);
                }
                mWriteTask = null;

                synchronized (mReadTask)
                {
                    mReadTask.wait(200);
                }
                mReadTask = null;

                if(outBuffer != null)
                {
                    outBuffer.reset();
                }
                outBuffer = null;

                // After this, putSeqSetCallback returns early because bClosed is set, so it does
                // not reach the null map.
                if(mSeqSet != null) mSeqSet.clear();
                mSeqSet = null;

                if(postMsgQ != null)
                {
                    postMsgQ.clear();
                }
                // A null postMsgQ makes postOutData drop new data and makes the writer loop exit
                // at its next check.
                postMsgQ = null;
            }
            catch(IOException e)
            {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public SocketChannel getChannel()
    {
        return channel;
    }

    public String getConnuuid()
    {
        return connuuid;
    }

    /**
     * Called from the reader thread while other threads register and remove callbacks, so the
     * lookup shares the instance lock.
     */
    IMAsyncCallbackBase getSeqSetCallback(short seq)
    {
        synchronized (this)
        {
            return mSeqSet.get(seq);
        }
    }

    /**
     * Called by the reader thread after end of stream, a read error or a parse error. Every
     * pending seq gets NetConnLost before close() clears the map, and ConnLost is queued last, so
     * consumers see the per-request failures first. The nested synchronized(this) in close() works
     * because Java monitors are reentrant.
     */
    public void handleClose()
    {
        System.out.println("Connection is exception now,enter handleClose");
        AZusLog.e("AZusNet", "Connection is exception now,enter handleClose");
        synchronized(this)
        {
            if(bClosed)
            {
                return;
            }

            // connectionCloseNotifySeq only adds to rspQueue and never touches mSeqSet, so
            // iterating the key set here does not conflict with modification.
            for(Short seq : mSeqSet.keySet())
            {
                connectionCloseNotifySeq(seq);
            }
            mSeqSet.clear();
            this.close();

            RpcJMsgNode exitMsg = new RpcJMsgNode();
            exitMsg.setCmdtype(RpcJMsgNode.EMsgCmdType_ConnLost);
            exitMsg.setConnuuid(connuuid);
            saveRspMsg(exitMsg);
        }
    }

    boolean isClosed()
    {
        synchronized(this)
        {
            return bClosed;
        }
    }

    boolean isWritable()
    {
        // True while outBuffer still holds bytes that have not been written to the channel.
        return outBuffer.size() > 0;
    }

    /**
     * Wraps one fragment body in a header with cmdtype 4 and seq 0. The body is written after
     * space reserved for the header, its CRC is computed, and then the header is packed at offset
     * 0. A 2048-byte body gives an array of Size()+2048 bytes with datalen 2048.
     */
    byte[] makeFragData(byte[] body)
    {
        RpcProtHead head = new RpcProtHead();
        head.setCmdtype((byte) 4);
        head.setSeq((short)0);
        head.setEncrpted(false);
        head.setTimeout((short)0);
        head.setCompressed(false);
        byte[] sndBuffer = new byte[RpcProtHead.Size() + body.length];
        PackData pktData = new PackData();
        pktData.resetOutBuff(sndBuffer);
        pktData.setOutCursor(RpcProtHead.Size());
        pktData.writeRawBytes(body);
        CRC32 crc = new CRC32();
        crc.update(sndBuffer, RpcProtHead.Size(), sndBuffer.length - RpcProtHead.Size());
        // The mask keeps only the low 16 bits of the CRC32 before the short cast.
        short crc16 = (short) (crc.getValue() & 0x0000FFFF);
        head.setDatacrc(crc16);
        int bodyLen = sndBuffer.length - RpcProtHead.Size();
        pktData.setOutCursor(0);
        head.setDatalen(bodyLen);
        head.packData(pktData);
        return sndBuffer;
    }

    /**
     * The callback is registered before queuing so that progress and the response can find it; a
     * duplicate seq replaces the earlier callback. Payloads over 4096 bytes are copied into a
     * MemoryFile node with a DATAFRAG marker, so 5000 bytes go by fragments while 4096 go as one
     * message. Null data or a closed connection is dropped silently.
     */
    void postOutData(short seq, byte[] data, boolean bPullback, final IMAsyncCallbackBase callback) throws InterruptedException
    {
        synchronized(this)
        {
            if(postMsgQ == null || data == null)
            {
                return;
            }

            if(bPullback)
            {
                putSeqSetCallback(seq, callback);
            }

            RpcJMsgNode msg = new RpcJMsgNode();
            msg.setSeqid(seq);
            if(data.length > 4 * 1024)
            {
                msg.setCmdtype(RpcJMsgNode.ERPCMSGTYPE_DATAFRAG);
                BigBufferNode bigbuf = new BigBufferNode();
                bigbuf.seq = seq;
                bigbuf.bigfragOutBuffer = new MemoryFile();
                bigbuf.totalSize = data.length;
                bigbuf.bigfragOutBuffer.writeBytes(data);
                bigfragOutBufferList.add(bigbuf);
                postMsgQ.put(msg);
            }
            else
            {
                msg.data = data;
                postMsgQ.put(msg);
            }
        }
    }

    /**
     * Appends readCount bytes from startIndex onto the reassembly buffer, then parses complete
     * frames from it. For example, 100 pending bytes plus a 2048-byte fragment make a 2148-byte
     * buffer.
     */
    void processFragData(byte[] readBuffer, int startIndex, int readCount) throws Exception
    {
        int totalLen = readCount;
        if(bigfragRecvbuffer_ != null)
        {
            totalLen += bigfragRecvbuffer_.length;
        }

        byte[] bigfragRecvbuffer_temp = new byte[totalLen];

        int newStartIndex = 0;
        if(bigfragRecvbuffer_ != null)
        {
            System.arraycopy(bigfragRecvbuffer_, 0, bigfragRecvbuffer_temp, 0, bigfragRecvbuffer_.length);
            newStartIndex += bigfragRecvbuffer_.length;
        }
        System.arraycopy(readBuffer, startIndex, bigfragRecvbuffer_temp, newStartIndex, readCount);
        bigfragRecvbuffer_ = null;
        bigfragRecvbuffer_ = bigfragRecvbuffer_temp;

        while(processMsgData(bigfragRecvbuffer_, false));
    }

    void putSeqSetCallback(short seq, IMAsyncCallbackBase callback)
    {
        synchronized (this)
        {
            if(bClosed == true)
            {
                return;
            }

            mSeqSet.put(seq, callback);
        }
    }

    public void removeSeqSetCallback(short seq)
    {
        synchronized (this)
        {
            mSeqSet.remove(seq);
        }
    }

    void resetNetSendRate()
    {
        mNetSendBytes = 0;
        mNetSendBeginTime = 0;
    }

    /**
     * Sends one fragment from the head node per call, then posts another DATAFRAG marker so the
     * writer comes back. Small messages queued meanwhile are therefore written between fragments.
     * It returns false only when no big payload is pending.
     */
    boolean writeBigOutBuffer()
    {
        if(bigfragOutBufferList.size() == 0)
        {
            return false;
        }

        BigBufferNode node = bigfragOutBufferList.peek();
        if(node == null)
        {
            return false;
        }

        MemoryFile fileBuffer = node.bigfragOutBuffer;
        // Fragment bodies are 2048 bytes when isnbnet is set and 8096 otherwise, matching the
        // smaller send buffer chosen in the constructor.
        int pktBodyLen = isIsnbnet() == false ? 8096 : 2048;
        byte[] body = fileBuffer.getAvailableBytes(pktBodyLen);
        byte[] totalSndData = makeFragData(body);

        ByteBuffer sndbuffer = ByteBuffer.wrap(totalSndData);
        try
        {
            int totalSndLen = totalSndData.length;
            // Writes until the whole fragment packet, header included, has left the buffer.
            while (totalSndLen > 0)
            {
                int writeLen = channel.write(sndbuffer);

                if (writeLen >= 0)
                {
                    totalSndLen -= writeLen;
                    IMAsyncCallbackBase callback = getSeqSetCallback(node.seq);
                    if (callback != null)
                    {
                        // Header bytes are subtracted so progress counts only payload, and the
                        // result is capped at totalSize. For example, a full write of Size()+2048
                        // bytes adds 2048.
                        node.sentSize += writeLen - RpcProtHead.Size();
                        if(node.sentSize > node.totalSize)
                        {
                            node.sentSize = node.totalSize;
                        }
                        callback.onSending(node.sentSize, node.totalSize);
                    }
                }
            }

            // The MemoryFile is advanced only after the whole packet has been written. An
            // exception skips this step and also skips posting the next marker.
            fileBuffer.consumedSize(body.length);
            int availableLen = fileBuffer.getAvailableBytesLength();
            if(availableLen <= 0)
            {
                bigfragOutBufferList.poll();

                IMAsyncCallbackBase callback = getSeqSetCallback(node.seq);
                if (callback != null)
                {
                    callback.onSending(node.totalSize,node.totalSize);
                    callback.onSent();
                }
            }

            // A 10 ms pause between fragments paces large uploads.
            Thread.sleep(10);

            RpcJMsgNode msg = new RpcJMsgNode();
            msg.setCmdtype(RpcJMsgNode.ERPCMSGTYPE_DATAFRAG);
            postMsgQ.put(msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Makes one write of outBuffer's pending bytes. It returns false when outBuffer is null or
     * everything was sent (after onSent); otherwise it returns true.
     */
    boolean writeData(RpcJMsgNode msg)
    {
        if (outBuffer == null)
        {
            AZusLog.d("AZusLog","writeData fail, outBuffer is null");
            return false;
        }
        try
        {
            int writeLen = channel.write(outBuffer.getBuffer().b);

            this.setLastSendDataTime(System.currentTimeMillis() / 1000);

            AZusLog.d("AZusLog","write to server bytes=" + writeLen);

            if (writeLen > 0)
            {
                if(msg.getCallbackObj() != null)
                {
                    // Reports the bytes of this single write as both progress and total.
                    msg.getCallbackObj().onSending(writeLen, writeLen);
                }

                outBuffer.consumedSize(writeLen);

                if (outBuffer.size() == 0)
                {
                    outBuffer.reset();
                    if(msg.getCallbackObj() != null)
                    {
                        msg.getCallbackObj().onSent();
                    }
                    return false;
                }
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    public long getLastRecvDataTime()
    {
        return lastRecvDataTime;
    }

    public void setLastRecvDataTime(long lastRecvDataTime)
    {
        this.lastRecvDataTime = lastRecvDataTime;
    }

    public long getLastSendDataTime()
    {
        return lastSendDataTime;
    }

    public void setLastSendDataTime(long lastSendDataTime)
    {
        this.lastSendDataTime = lastSendDataTime;
    }

    /**
     * The only consumer of postMsgQ. It exits on a null-data marker that is not DATAFRAG, or when
     * postMsgQ has been nulled, and then releases outBuffer.
     */
    class IMConnectionWriteTask implements Runnable
    {
        void doRunTask()
        {
            while (true)
            {
                RpcJMsgNode msg;
                try
                {
                    if(postMsgQ == null)
                    {
                        break;
                    }

                    msg = postMsgQ.take();
                    if(msg == null || msg.data == null)
                    {
                        if(msg == null)
                        {
                            break;
                        }
                        else if(msg.getCmdtype() == RpcJMsgNode.ERPCMSGTYPE_DATAFRAG)
                        {
                            // A DATAFRAG marker carries no data; the fragment bytes come from
                            // bigfragOutBufferList.
                            writeBigOutBuffer();
                        }
                        else
                        {
                            break;
                        }
                        continue;
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    continue;
                }

                NioIMConnection.this.resetNetSendRate();

                // Each message is serialized from position 0 into a freshly reset buffer, so
                // nothing from the previous message remains.
                outBuffer.reset();
                outBuffer.pos(0);

                try
                {
                    outBuffer.writeBlob(msg.data);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // flip switches the buffer from filling to draining, so channel.write starts at
                // the first serialized byte.
                outBuffer.getBuffer().getBuffer().flip();
                outBuffer.pos(0);
                NioIMConnection.this.writeData(msg);
            }

            // This locks the task object, not the connection, so it does not exclude close().
            synchronized (this)
            {
                if(outBuffer != null)
                {
                    outBuffer.reset();
                }
                outBuffer = null;
            }
        }

        @Override
        public void run()
        {
            AZusLog.d("AZusLog","IMConnectionWriteTask entered");
            try
            {
                doRunTask();
            }
            catch(Throwable e)
            {
                AZusLog.e("AZusNet", e);
            }
        }
    }

    /**
     * Sole reader of the channel; every parse of indataBuffer happens on this thread.
     */
    class IMConnectionReadTask implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                doRunTask();
            }
            catch(Throwable e)
            {
                AZusLog.e("AZusNet", e);
            }
        }

        void doRunTask()
        {
            AZusLog.d("AZusLog","IMConnectionReadTask entered");
            int readBytes;
            // The 64 KB buffer is reused, so each read's bytes are copied out before the next
            // clear() overwrites them.
            ByteBuffer readBuff =  ByteBuffer.allocate(1024 * 64);
            while (true)
            {
                if(channel == null)
                {
                    return;
                }

                boolean procFail = false;
                try
                {
                    readBuff.clear();
                    readBytes = channel.read(readBuff);
                    AZusLog.d("AZusNet","readed len=" + String.valueOf(readBytes));
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                    AZusLog.e("AusNet",e);
                    break;
                }

                if(readBytes == 0)
                {
                    continue;
                }

                // -1 means the peer closed the stream; leaving the loop leads to handleClose.
                if(readBytes < 0)
                {
                    break;
                }

                NioIMConnection.this.setLastRecvDataTime(System.currentTimeMillis() / 1000);
                try
                {
                    byte[] readBuffer = null;
                    readBuffer = new byte[readBytes];
                    // flip limits the buffer to the bytes just read, so get() copies exactly
                    // readBytes bytes.
                    readBuff.flip();
                    readBuff.get(readBuffer);

                    if(indataBuffer == null)
                    {
                        indataBuffer = readBuffer;
                    }
                    else
                    {
                        // The new bytes are appended after the unparsed tail. For example, a
                        // 30-byte tail plus a 1000-byte read gives 1030 bytes to parse.
                        byte[] indataBuffer_temp = new byte[indataBuffer.length + readBytes];
                        System.arraycopy(indataBuffer, 0, indataBuffer_temp, 0, indataBuffer.length);
                        System.arraycopy(readBuffer, 0, indataBuffer_temp, indataBuffer.length, readBytes);
                        indataBuffer = indataBuffer_temp;
                    }

                    while (processMsgData(indataBuffer, true));
                }
                catch (Exception e)
                {
                    procFail = true;
                    e.printStackTrace();
                }

                // Any parse exception ends reading for good, because the stream position can no
                // longer be trusted.
                if(procFail)
                {
                    break;
                }
            }
            // Reached on every loop exit except a null channel, so pending requests always get a
            // failure before the thread ends.
            NioIMConnection.this.handleClose();
        }
    }

    private boolean isnbnet = false;

    public boolean isIsnbnet()
    {
        return isnbnet;
    }

    private SelectionKey key = null;

    private int currentRecvCmdSeq = 0;

    public SelectionKey getKey()
    {
        return key;
    }

    public void setKey(SelectionKey key)
    {
        this.key = key;
    }

    public int getCurrentRecvCmdSeq()
    {
        return currentRecvCmdSeq;
    }

    public void setCurrentRecvCmdSeq(int currentRecvCmdSeq)
    {
        this.currentRecvCmdSeq = currentRecvCmdSeq;
    }

    /**
     * Tracks one large outgoing payload: its bytes still to send, its seq for callback lookup, and
     * sentSize, which is kept no greater than totalSize for progress reports.
     */
    class BigBufferNode
    {
        public short seq;
        public MemoryFile bigfragOutBuffer;
        public int totalSize = 0;
        public int sentSize = 0;
    }
}
