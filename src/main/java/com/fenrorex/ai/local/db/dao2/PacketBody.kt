package com.fenrorex.ai.local.db.dao2

/**
 * Request body of the offline packet list (IService.synchLocalPack).
 */
class PacketBody
