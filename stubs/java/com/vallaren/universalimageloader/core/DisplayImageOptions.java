// Stand-in for the image loader's display options: hands on to nostra13's DisplayImageOptions 1.9.5.
package com.vallaren.universalimageloader.core;

public class DisplayImageOptions {
	final com.nostra13.universalimageloader.core.DisplayImageOptions real;

	DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions real) {
		this.real = real;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder real = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		public Builder cacheOnDisc() {
			real.cacheOnDisk(true);
			return this;
		}

		public Builder cacheInMemory() {
			real.cacheInMemory(true);
			return this;
		}

		public Builder showImageForEmptyUri(int resId) {
			real.showImageForEmptyUri(resId);
			return this;
		}

		public Builder showStubImage(int resId) {
			real.showImageOnLoading(resId);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(real.build());
		}
	}
}
