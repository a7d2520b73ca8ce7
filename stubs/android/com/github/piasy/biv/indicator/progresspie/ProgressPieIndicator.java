// Stand-in for BigImageViewer's ProgressPieIndicator: the stand-in BigImageView draws no download progress.
package com.github.piasy.biv.indicator.progresspie;

public class ProgressPieIndicator {
}
