/*
 * Recognizes text in an image file with Google Cloud Vision and turns the reply into an OCRRespond
 * holding one text item. recognize checks the path and stores the request. loadImage decodes the
 * file and scales it so the longer side is 1200 pixels. buildVisionRequest JPEG-encodes the image
 * into a single annotate call, and RecognizeTask runs that call and parses the reply. The stored
 * request and the callback are fields shared by these steps, so callback must be set before
 * recognize for any outcome to be delivered.
 */
package com.fenrorex.monoocr.recognizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenrorex.logger.Logger;
import com.fenrorex.universal.config.ServerSettings;
import com.fenrorex.universal.entity.ocr.OCRItemRect;
import com.fenrorex.universal.entity.ocr.OCRItemText;
import com.fenrorex.universal.entity.ocr.OCRRequest;
import com.fenrorex.universal.entity.ocr.OCRRespond;
import com.fenrorex.universal.ocr.IOCRCallback;
import com.fenrorex.universal.ocr.IOCRRecognizer;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.VisionRequest;
import com.google.api.services.vision.v1.VisionRequestInitializer;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.BoundingPoly;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.google.api.services.vision.v1.model.Vertex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one Cloud Vision text request per recognize call. A result goes to onResult on the
 * background thread; a failed request goes to onError on the main thread, an image that can't be
 * read on the calling thread.
 */
public class GoogleOcrRecognizer implements IOCRRecognizer {

    /**
     * Read when the outcome is delivered, not when the task is submitted, so replacing it while a
     * task runs sends that task's outcome to the new callback.
     */
    private IOCRCallback callback;
    private final Context context;
    /**
     * Kept for the error paths, which report its session, and for buildVisionRequest, which reads
     * its config type. A second recognize call overwrites it.
     */
    private OCRRequest request;

    public GoogleOcrRecognizer(Context context) {
        this.context = context;
    }

    @Override
    public void callback(IOCRCallback callback) {
        this.callback = callback;
    }

    private AsyncTask<Object, Void, OCRRespond> recognizeTask;
    /**
     * Cancels only the most recent task, with interruption allowed, and does not look at
     * requestId. A cancelled AsyncTask skips onPostExecute, so no onError follows, though onResult
     * may already have been sent.
     */
    @Override
    public void cancle(int requestId) {
        if(recognizeTask != null){
            recognizeTask.cancel(true);
        }
    }

    @Override
    public void recognize(OCRRequest request) {
        Logger.debug("google recognize start: ");
        // A null or empty path throws InvalidParameterException before any field changes, so the
        // stored request and task stay as they were.
        if (request.getImagePath() == null || request.getImagePath().equals("")) {
            throw new InvalidParameterException("Invalid ocr Google recognizer params imgPath is null");
        }
        this.request = request;
        // The path is wrapped in a file Uri so the content resolver can open it below.
        Uri uri = Uri.fromFile(new File(request.getImagePath()));
        loadImage(uri);
    }

    private void loadImage(Uri data) {
        if (data != null) {
            try {
                // Decoding, scaling and JPEG encoding all happen on the calling thread; only the
                // network call runs in the task. An image that can't be read is reported as 9000
                // on the calling thread.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data);

                // Example: a 3000x4000 photo becomes 900x1200, and a smaller 600x800 one is scaled
                // up to 900x1200, because the longer side is always set to 1200.
                bitmap = resizeBitmap(bitmap, 1200);

                submitRequest(bitmap);
            } catch (IOException e) {
                Logger.error(e, "google recognize Image picking failed because " + e.getMessage());
                if (callback != null) {
                    callback.onError(request.getSession(), 9000);
                }
            }

        } else {
            Logger.debug("google recognize Image picker gave us a null image.");
        }
    }


    /**
     * Keeps the aspect ratio by fixing the longer side at maxDimension and scaling the other side
     * by the same factor, truncated to int; a square image becomes maxDimension on both sides. For
     * 4000x3000 the width is 1200 and the height is (int)(1200*3000/4000) = 900. Filtering is off
     * in createScaledBitmap.
     */
    private Bitmap resizeBitmap(Bitmap bitmap, int maxDimension) {

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int resizedWidth = maxDimension;
        int resizedHeight = maxDimension;

        if (originalHeight > originalWidth) {
            resizedHeight = maxDimension;
            resizedWidth = (int) (resizedHeight * (float) originalWidth / (float) originalHeight);
        } else if (originalWidth > originalHeight) {
            resizedWidth = maxDimension;
            resizedHeight = (int) (resizedWidth * (float) originalHeight / (float) originalWidth);
        } else if (originalHeight == originalWidth) {
            resizedHeight = maxDimension;
            resizedWidth = maxDimension;
        }
        return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, false);
    }

    private void submitRequest(final Bitmap bitmap) {
        try {
            // Building the request, including the JPEG encoding, happens here on the calling
            // thread. An IOException while building is only logged, so the callback hears nothing
            // for this request.
            recognizeTask = new RecognizeTask(buildVisionRequest(bitmap));
            recognizeTask.execute();
        } catch (IOException e) {
            Logger.error(e, "google recognize failed to make API request because of other IOException " + e.getMessage());
        }
    }

    private class RecognizeTask extends AsyncTask<Object, Void, OCRRespond> {

        private Vision.Images.Annotate annotate;

        RecognizeTask(Vision.Images.Annotate annotate) {
            this.annotate = annotate;
        }

        @Override
        protected OCRRespond doInBackground(Object... params) {
            try {
                Logger.debug("google recognize created Cloud Vision request object, sending request");

                // Blocking network call on the AsyncTask worker thread.
                BatchAnnotateImagesResponse response = annotate.execute();
                OCRRespond result = parseResponse(response);
                // Success is delivered here, on the worker thread. onPostExecute then stays silent
                // because the result is non-null.
                if(callback !=null){
                    callback.onResult(result);
                }
                return result;

            } catch (GoogleJsonResponseException e) {
                Logger.error(e, "google recognize failed to make API request because " + e.getContent());
            } catch (IOException e) {
                Logger.error(e, "google recognize failed to make API request because of other IOException " + e.getMessage());
            } catch (Exception e) {
                Logger.error(e, "google recognize failed exception " + e.getMessage());
            }

            // Any exception, including one thrown while parsing or inside onResult, ends in a null
            // result, which onPostExecute turns into onError on the main thread.
            return null;
        }

        @Override
        protected void onPostExecute(OCRRespond result) {
            Logger.debug("google recognize result: " + result);

            // Only failures are reported here. The request field is read at this point, so if
            // recognize was called again meanwhile, the newer request's session is reported.
            if(callback!=null && result == null){
                callback.onError(request.getSession(), 9000);
            }
        }
    }


    private Vision.Images.Annotate buildVisionRequest(final Bitmap bitmap) throws IOException {
        HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = GsonFactory.getDefaultInstance();
        // Each request built by this client passes through the initializer. After the key is
        // applied, it adds the app package name and the value from AppSignatureUtils.getSignature
        // as headers.
        VisionRequestInitializer initializer = new VisionRequestInitializer("YOUR_GOOGLE_VISION_API_KEY") {
            @Override
            protected void initializeVisionRequest(VisionRequest<?> request) throws IOException {
                super.initializeVisionRequest(request);

                String packageName = context.getPackageName();
                request.getRequestHeaders().set("X-Android-Package", packageName);

                String sig = com.fenrorex.monoocr.utils.AppSignatureUtils.getSignature(context.getPackageManager(), packageName);
                request.getRequestHeaders().set("X-Android-Cert", sig);
            }
        };

        Vision.Builder builder = new Vision.Builder(httpTransport, jsonFactory, null);
        builder.setVisionRequestInitializer(initializer);
        // The default root URL is passed through ServerSettings.url, so the endpoint is whatever
        // that call returns.
        builder.setRootUrl(ServerSettings.url(Vision.DEFAULT_ROOT_URL));

        Vision vision = builder.build();
        BatchAnnotateImagesRequest batchAnnotateImagesRequest = new BatchAnnotateImagesRequest();
        // Double-brace initializers build the one-element request list and feature list inline.
        // They run immediately, on the calling thread.
        batchAnnotateImagesRequest.setRequests(new ArrayList<AnnotateImageRequest>() {
            {
                AnnotateImageRequest annotateImageRequest = new AnnotateImageRequest();

                // Add the image
                Image base64EncodedImage = new Image();
                // Convert the bitmap to a JPEG
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG at quality 90; encodeContent then base64-encodes these bytes into the image
                // content.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                byte[] imageBytes = byteArrayOutputStream.toByteArray();

                // Base64 encode the JPEG
                base64EncodedImage.encodeContent(imageBytes);
                annotateImageRequest.setImage(base64EncodedImage);

                // add the features we want
                annotateImageRequest.setFeatures(new ArrayList<Feature>() {
                    {
                        Feature labelDetection = new Feature();

                        String type = "TEXT_DETECTION";

                        // Config type 1 selects DOCUMENT_TEXT_DETECTION; 0 and any other value
                        // keep TEXT_DETECTION.
                        if(request.getConfig().getType() == 0){
                            type = "TEXT_DETECTION";
                        } else if(request.getConfig().getType() == 1){
                            type = "DOCUMENT_TEXT_DETECTION";
                        }
                        Logger.debug("[Debug] google recognize request params type = " + type);

                        labelDetection.setType(type);
                        add(labelDetection);
                    }
                });
                // Add the list of one thing to the request
                add(annotateImageRequest);
            }
        });
        Vision.Images.Annotate annotateRequest = vision.images().annotate(batchAnnotateImagesRequest);
        // The JSON body is sent uncompressed.
        annotateRequest.setDisableGZipContent(true);
        Logger.info("google recognize created Cloud Vision request object, sending request");

        return annotateRequest;
    }


    private OCRRespond parseResponse(BatchAnnotateImagesResponse response) {
        OCRRespond ocrRespond = new OCRRespond();
        List<OCRItemText> wordsList = new ArrayList<>();

        String text = "";
        BoundingPoly boundingPoly = null;

        // Only the first image response is read, matching the single image sent. If
        // getTextAnnotations returns null, the loop throws NullPointerException, which
        // doInBackground catches and turns into a null result.
        List<EntityAnnotation> labels = response.getResponses().get(0).getTextAnnotations();
        for (EntityAnnotation entityAnnotation : labels) {
            // Keeps the last annotation that has a locale set. If none has one, the item carries
            // empty text and a freshly constructed OCRItemRect.
            if (!TextUtils.isEmpty(entityAnnotation.getLocale())) { // 这个算总的识别结果?
                text = entityAnnotation.getDescription();
                boundingPoly = entityAnnotation.getBoundingPoly();
                Logger.debug("text section: " + text);
            }
        }

        OCRItemText ocrItemText = new OCRItemText();
        ocrItemText.setBoundingBox(toItemRect(boundingPoly));
        ocrItemText.setText(text);
        wordsList.add(ocrItemText);

        ocrRespond.setWords(wordsList);
        ocrRespond.setMultiples(1);

        return ocrRespond;
    }

    /**
     * Needs at least four vertices. Position comes from vertex 0, with a null x or y becoming 0.
     * Width is vertex 1 x minus vertex 0 x, and height is vertex 2 y minus vertex 1 y, each set
     * only when both coordinates are non-null. Example: (10,20), (110,20), (110,70), (10,70) give
     * x 10, y 20, width 100, height 50.
     */
    private OCRItemRect toItemRect(BoundingPoly boundingPoly) {
        OCRItemRect itemRect = new OCRItemRect();
        if (boundingPoly != null) {
            List<Vertex> vertexList = boundingPoly.getVertices();

            if (vertexList != null && vertexList.size() > 3 && vertexList.get(0) != null && vertexList.get(1) != null
                    && vertexList.get(2) != null) {
                itemRect.setX(vertexList.get(0).getX() == null ? 0 : vertexList.get(0).getX());
                itemRect.setY(vertexList.get(0).getY() == null ? 0 : vertexList.get(0).getY());
                if (vertexList.get(1).getX() != null && vertexList.get(0).getX() != null) {
                    itemRect.setWidth(vertexList.get(1).getX() - vertexList.get(0).getX());
                }
                if (vertexList.get(2).getY() != null && vertexList.get(1).getY() != null) {
                    itemRect.setHeight(vertexList.get(2).getY() - vertexList.get(1).getY());
                }
            }
        }

        return itemRect;
    }

}
