/*
 * Marker model type for the activation feature, adding nothing to IModel.
 */
package com.fenrorex.magicpen.activation.presenter;

import com.fenrorex.universal.mvp.IModel;

public interface IActivationModel extends IModel {
}
