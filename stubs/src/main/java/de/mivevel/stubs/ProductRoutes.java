package de.mivevel.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the shop API's product routes ("api/v1/products/..."): the availability of a
 * product, looked up in products.json by its product id (article number) or one of its barcodes.
 */
final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(Backend backend) {
        backend.route("api/v1/products/availability/([^/]+)", (b, request) -> {
            JsonObject product = findProduct(b, request.path.group(1));
            if (product == null) {
                return new Backend.Reply(404, null);
            }
            JsonObject result = new JsonObject();
            result.addProperty("result", product.get("productId").getAsString());
            return new Backend.Reply(200, result.toString());
        });
    }

    /** The product whose id or one of whose barcodes is the given code, or null. */
    private static JsonObject findProduct(Backend backend, String code) throws java.io.IOException {
        for (JsonElement element : backend.data("products.json").getAsJsonArray()) {
            JsonObject product = element.getAsJsonObject();
            if (product.get("productId").getAsString().equals(code)) {
                return product;
            }
            for (JsonElement barcode : product.getAsJsonArray("barcodes")) {
                if (barcode.getAsString().equals(code)) {
                    return product;
                }
            }
        }
        return null;
    }
}
