/*
 * Two tuning choices, named for the PSNR and SSIM measures.
 */
package com.idrsolutions.image.webp.enc;

enum Tuning {

    TUNE_PSNR,
    TUNE_SSIM
}
