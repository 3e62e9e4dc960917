/*
 * Wires the capture screen by hand. initialize builds cached providers for the model and view from
 * the module, a presenter provider built from those two, and a members injector that sets the
 * activity's presenter. Builder requires both the module and the app component before build, and
 * injectMembers only delegates to that injector.
 */
package com.fenrorex.translate.activity.picture;

import com.fenrorex.universal.di.component.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PictureCaptureComponentImpl implements PictureCaptureComponent {
	private Provider<PictureTransModel> modelProvider;
	private Provider<PictureCaptureView> viewProvider;
	private Provider<PictureTransPresenterImpl> presenterProvider;
	private MembersInjector<PictureCaptureActivityPhoto> pictureCaptureActivityMembersInjector;

	private PictureCaptureComponentImpl(Builder builder) {
		initialize(builder);
	}

	public static Builder builder() {
		return new Builder();
	}

	private void initialize(final Builder builder) {
		// DoubleCheck.provider keeps the first instance, so every get on one component returns the
		// same model, view and presenter.
		this.modelProvider =
				DoubleCheck.provider(PictureTransModelFactory.create(builder.module));
		this.viewProvider =
				DoubleCheck.provider(PictureTransViewFactory.create(builder.module));
		this.presenterProvider =
				DoubleCheck.provider(
						PictureTransPresenterFactory.create(
								MembersInjectors.<PictureTransPresenterImpl>noOp(),
								modelProvider,
								viewProvider));
		this.pictureCaptureActivityMembersInjector =
				PictureCaptureActivity_MembersInjector.create(presenterProvider);
	}

	@Override
	public void injectMembers(PictureCaptureActivityPhoto activity) {
		pictureCaptureActivityMembersInjector.injectMembers(activity);
	}

	public static final class Builder {
		private PictureTransModule module;
		private AppComponent appComponent;

		private Builder() {
		}

		public PictureCaptureComponent build() {
			// build fails with IllegalStateException when either setter was skipped.
			if (module == null) {
				throw new IllegalStateException(PictureTransModule.class.getCanonicalName() + " must be set");
			}
			if (appComponent == null) {
				throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
			}
			return new PictureCaptureComponentImpl(this);
		}

		public Builder setModule(PictureTransModule module) {
			// checkNotNull throws when it is called, so a null argument fails in the setter
			// instead of in build.
			this.module = Preconditions.checkNotNull(module);
			return this;
		}

		public Builder setAppComponent(AppComponent appComponent) {
			this.appComponent = Preconditions.checkNotNull(appComponent);
			return this;
		}
	}
}
