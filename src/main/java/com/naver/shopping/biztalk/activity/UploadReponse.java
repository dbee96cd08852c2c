package com.naver.shopping.biztalk.activity;

/**
 * The upload server's reply to FileUploadRequestWithTalkSession, read from its JSON body: the
 * uploaded image's URL, or an error message when the upload was refused.
 */
public class UploadReponse {

    private String imageUrl;
    private String errorMessage;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "UploadReponse(imageUrl=" + imageUrl + ", errorMessage=" + errorMessage + ")";
    }
}
