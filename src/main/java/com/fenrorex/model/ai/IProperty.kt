package com.fenrorex.model.ai

/**
 * AI模型属性（构建参数）标记接口
 */
interface IProperty
