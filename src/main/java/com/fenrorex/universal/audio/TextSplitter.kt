/*
 * Breaks text into pieces of at most splitLen characters for speech, preferring to cut at
 * punctuation. splitText cuts at every mark the splitter matches, reattaches each mark to the
 * segment before it and passes the list to mergeSegments. That packs neighbouring segments up to
 * splitLen, closing a piece early at a pause mark once it is long enough, and sends any over-long
 * segment to chunkText for fixed-width cuts.
 */
package com.fenrorex.universal.audio

/** 文本分割合并工具类，用于将文本进行切割
 *  目标：从头切割，尽量一次分割完，每段长度尽量等长（小于分割长度），尽量按标点分割
 *  主要对外接口 splitText  */
object TextSplitter {
    /*全角：　！＂＃￥％＆＇（）＊＋，－／０１２３４５６７８９：；＜＝＞？＠ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺ［＼］＾＿｀ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ｛｜｝～︵︶︹︺︿﹀︽︾﹁﹂﹃﹄︷︸︻︼
    半角：!"#$%&\'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\]^_`abcdefghijklmnopqrstuvwxyz{|}~ 。、 　︵︶？︷︸*/
    /*半角标点：.,?!!:;;?.... _()[]〈〉「」『』""#***/
    /*全角标点：。，？！！：；；？……-------（）［］〈〉「」『』“”＃＊＊＊*/
    /** 切割依据 可以自己加  */
    private var splitRegex =  "[!:;,.?！……；：。， 、？]"
    /** 在切割语音时停顿的标点 可以自己加*/
    private var sentenceEndRegex:String = "[!:;,.?！……；：。，、？]"

    /**
     * Compiled once from splitRegex; inside brackets each character is one alternative, so "……"
     * means the single ellipsis character, and the space is also a cut point though
     * sentenceEndRegex leaves it out.
     */
    private val splitter = splitRegex.toRegex()



    /** 对外接口：按切割字段切割，组合并
     * @param text 待切割文本 UTF8格式
     * @param splitLen 切割后最大分段长度，段尾为切割标点。段中间会插入停顿标点
     * @return 切割后文本
     */
    fun splitText(text: String, splitLen:Int): List<String> {

        val length = text.length
        // Empty text comes back as a one-element list holding it unchanged.
        if(length <= 0 ||  Integer.MAX_VALUE < length ){ return listOf(text) }

        // 按标点切割
        val tSplit = text.split(splitter, limit = 0)
        val z = tSplit.size
        if(z <= 0 ||  Integer.MAX_VALUE < z){ return chunkText(text, splitLen) }
        // List<String>(不好扩容) 非空、带有标点的 句段
        val scanSplit = splitter.findAll(text)
        val successList = ArrayList<String>()
        val signList =  ArrayList<String>();
        // List<Matches<String>> 拆分符号列表
        for(sign in scanSplit){
            signList.add(sign.value)
        }
        // 得到 断句结果
        for(i in tSplit.indices){
            // Kotlin's split keeps a trailing empty segment, so there is always one more segment
            // than marks and the last gets none; e.g. "ab,c." gives "ab,", "c." and "", and
            // mergeSegments skips the empty one.
            successList.add(tSplit[i] + if (i < signList.size) signList[i] else "")
        }
        return mergeSegments(successList, splitLen)
    }

    /** 合并句段
     * 1、本段小于 最大分段长度 N：
     *   A、与 后一段合并仍少于N，继续与后一段合并
     *   B、与 后一段合并 大于N，保存本段，开始下一段
     * 2、本段大于N，重新切割(按字数等长)，如是只切一段，保存这段
     * @param splited /sentenceEndRegex/
     * */
    private fun mergeSegments(splited:List<String>, splitLen:Int):List<String>{
        val mergeList = ArrayList<String>()
        // Integer two thirds, e.g. splitLen 10 gives 6: "abc," (4) stays open, adding "defgh,"
        // reaches 10 with a mark so "abc,defgh," is saved, and a final "ij." is flushed after the
        // loop.
        val cutMin:Int = (2 * splitLen) / 3 // 合并停顿符时的 最小长度
        var lenSplited = 0
        var count = StringBuilder()
        for (seg in splited){
            val k = seg.length
            // 不多分一次
            if (k in 1..splitLen){
                lenSplited += seg.length
                if (lenSplited in 1..splitLen){
                    // 可连缀成一段
                    if (seg.contains(sentenceEndRegex.toRegex())
                        && lenSplited >= cutMin ){
                        // 如果包含 停顿符，且长度不小于 cutMin，分段保存这段
                        count.append(seg)
                        mergeList.add(count.toString())// save curr sentence
                        lenSplited = 0
                        count = StringBuilder()
                    }
                    else count.append(seg)

                }else{
                    // lenSplited > splitLen
                    mergeList.add(count.toString())
                    // Adding seg would push the piece past splitLen, so the open piece is saved
                    // and seg starts the next one.
                    count = StringBuilder()
                    count.append(seg)
                    lenSplited = seg.length
                }
            }else if (k in splitLen..Integer.MAX_VALUE){
                if (lenSplited > 0){
                    mergeList.add(count.toString())
                    count = StringBuilder()
                    lenSplited = 0 //  curr: len == 0
                }
                // 拉长了，需要等长切割
                val chunkList = chunkText(seg, splitLen)
                mergeList.addAll(chunkList)
            }
        }
        if (lenSplited > 0)
            mergeList.add(count.toString())
        return mergeList
    }

    /** 按 算法，从头切割，等长，最后一段非等长
     * [text] 需要切割的文本，[splitLen]分段长度
     * @return 切割后的文本列表
     */
    private fun chunkText(text:String, splitLen:Int): List<String> {
        val len_text = text.length
        val successList = ArrayList<String>()

        // splitLen must be positive, or this divides by zero. E.g. 23 characters with splitLen 10
        // give two full chunks and a last chunk of 3.
        val splitNum = len_text/splitLen
        val surplus = len_text%splitLen
        // mid
        for (i in 0 until splitNum){
            successList.add(text.substring(i * splitLen, i * splitLen + splitLen))
        }
        // start -> last
        if(surplus > 0){
            successList.add(text.substring(len_text - surplus))
        }
        return successList
    }
}
