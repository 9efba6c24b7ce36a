/*
 * Reads fixed cell ranges from a Google Sheets spreadsheet and exports a second spreadsheet
 * through Google Drive, sharing one read-only service credential. The single instance loads the
 * credential from a classpath resource when it is first requested, and every later call reuses it.
 * Each typed getter passes its own A1-notation range to getData, which builds a fresh HTTP
 * transport and Sheets client per call and returns the cell values as rows of objects.
 * saveContractsFile likewise builds a Drive client and writes the other spreadsheet, converted to
 * xlsx, into the caller's stream.
 */
package com.dralevia.sandship.runtime.componentParsers;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.sheets.v4.Sheets;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

public class SpreadSheetDataLoader {
    /**
     * Created on the first getInstance call; loading credentials at that point means a missing or
     * unreadable resource surfaces as an IOException from getInstance.
     */
    private static SpreadSheetDataLoader instance;

    /**
     * One shared Jackson-backed JSON factory serves both the Sheets and the Drive clients.
     */
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
    private static final String SPREADSHEET_ID = "YOUR_SPREADSHEET_ID";
    private static final String CONTRACT_SPREADSHEET_ID = "YOUR_CONTRACT_SPREADSHEET_ID";
    private static final String CREDENTIALS_FILE_PATH = "/google/google-spreadsheet-53fee3a219ea.json";
    /**
     * The MIME type that Drive's export call uses to produce an Excel workbook.
     */
    private static final String MIME_TYPE_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    private static final String APPLICATION_NAME = "Editor data exporter";
    /**
     * Ranges are written as sheet name, "!", then a cell rectangle; for example
     * "Material_Type!B2:C100" covers columns B to C and rows 2 to 100, and the first returned row
     * is row 2 of that sheet.
     */
    private static final String MATERIAL_RANGE = "Materials!A1:AZ200";
    /**
     * This range starts at row 2, and some of the following ranges start at row 3, so the first
     * row a parser receives depends on the range, not on the sheet's own first row.
     */
    private static final String DEVICE_RANGE = "Devices!A2:AP200";
    private static final String RESEARCH_RANGE = "Research New Data!B2:AF200";
    private static final String CONTRACT_RANGE = "Contract Templates!A1:AF200";
    private static final String XP_RANGE = "XP!A1:AF200";


    private static final String CHUNK_RANGE = "Tiles!A1:AF200";
    private static final String SHIP_UPGRADE_RANGE = "Ship Upgrade System!A1:P200";
    private static final String DATA_STICK_RANGE = "Datasticks!A1:H17";
    /**
     * Sheet names containing spaces or dots, such as "Booster Config.", are used as written inside
     * the range string.
     */
    private static final String CHEST_RANGE = "Chests!A2:U100";
    private static final String COLLECTABLE_RANGE = "Collectables!A1:K100";
    private static final String CONSUMABLES_RANGE = "Boosters!B3:AF33";
    private static final String MATERIAL_TYPES_RANGE = "Material_Type!B2:C100";

    private static final String BUILDINGS_RANGE = "Buildings!A3:O12";
    private static final String BUILDINGS_UPGRADE_RANGE = "Buildings!B14:I200";
    private static final String CONTRACT_SLOT_UNLOCK_RANGE = "Contract Slot Unlock!C2:D6";

    private static final String BOOSTER_CONFIG_OUTPUT_RANGE = "Booster Config.!B2:F21";
    private static final String BOOSTER_CONFIG_COEFFICIENT_RANGE = "Booster Config.!H3:I5";
    private static final String MATERIAL_CAPACITY_RANGE = "Material Cap!B3:K200";
    private static final String DEVICE_LIMITS_RANGE = "Device Limits!B2:C200";

    /**
     * Both scopes are read-only, which covers reading cell values and exporting files but not
     * writing to either service.
     */
    private static final List<String> SCOPES = Arrays.asList("https://www.googleapis.com/auth/spreadsheets.readonly",
            "https://www.googleapis.com/auth/drive.readonly");


    /**
     * Set once by loadCredentials in the constructor and shared by every Sheets and Drive client
     * built afterwards.
     */
    private Credential credential;

    private SpreadSheetDataLoader() throws IOException {
        loadCredentials();
    }

    public static SpreadSheetDataLoader getInstance() throws IOException {
        if (instance == null) {
            instance = new SpreadSheetDataLoader();
        }

        return instance;
    }

    /**
     * Reads service-account JSON from the classpath, relative to the root because of the leading
     * slash, and narrows it to the read-only scopes above.
     */
    private void loadCredentials() throws IOException {
        credential = GoogleCredential
                .fromStream(SpreadSheetDataLoader.class.getResourceAsStream(CREDENTIALS_FILE_PATH))
                .createScoped(SCOPES);
    }

    /**
     * Builds a new trusted transport and Sheets client on every call, then reads the values of the
     * given range from the main spreadsheet. The Sheets API omits trailing empty cells in a row,
     * so rows can be shorter than the range width; parsers guard for this with size checks.
     */
    private List<List<Object>> getData(String range) throws IOException, GeneralSecurityException {
        final NetHttpTransport transport = GoogleNetHttpTransport.newTrustedTransport();
        return new Sheets.Builder(transport, JSON_FACTORY, credential).setApplicationName(APPLICATION_NAME)
                .build().spreadsheets().values()
                .get(SPREADSHEET_ID, range)
                .execute().getValues();
    }


    /**
     * Every getter below fetches the whole range over the network on each call; nothing is cached
     * in this class.
     */
    public List<List<Object>> getMaterialData() throws IOException, GeneralSecurityException {
        return getData(MATERIAL_RANGE);
    }

    public List<List<Object>> getDeviceData() throws IOException, GeneralSecurityException {
        return getData(DEVICE_RANGE);
    }

    public List<List<Object>> getResearchData() throws IOException, GeneralSecurityException {
        return getData(RESEARCH_RANGE);
    }

    public List<List<Object>> getContractData() throws IOException, GeneralSecurityException {
        return getData(CONTRACT_RANGE);
    }

    public List<List<Object>> getXPData() throws IOException, GeneralSecurityException {
        return getData(XP_RANGE);
    }

    public List<List<Object>> getChunkData() throws IOException, GeneralSecurityException {
        return getData(CHUNK_RANGE);
    }

    public List<List<Object>> getShipUpgradeData() throws IOException, GeneralSecurityException {
        return getData(SHIP_UPGRADE_RANGE);
    }

    public List<List<Object>> getDataStickData() throws IOException, GeneralSecurityException {
        return getData(DATA_STICK_RANGE);
    }

    public List<List<Object>> getCollectableData() throws IOException, GeneralSecurityException {
        return getData(COLLECTABLE_RANGE);
    }

    public List<List<Object>> getConsumablesData() throws IOException, GeneralSecurityException {
        return getData(CONSUMABLES_RANGE);
    }

    public List<List<Object>> getChestData() throws IOException, GeneralSecurityException {
        return getData(CHEST_RANGE);
    }

    public List<List<Object>> getBuildingsData() throws IOException, GeneralSecurityException {
        return getData(BUILDINGS_RANGE);
    }

    public List<List<Object>> getBuildingsUpgradeData() throws IOException, GeneralSecurityException {
        return getData(BUILDINGS_UPGRADE_RANGE);
    }

    public List<List<Object>> getContractSlotData() throws IOException, GeneralSecurityException {
        return getData(CONTRACT_SLOT_UNLOCK_RANGE);
    }

    /**
     * Used by MaterialTypeDataParser, which treats the first returned row (sheet row 2) as its
     * header.
     */
    public List<List<Object>> getMaterialTypesData() throws IOException, GeneralSecurityException {
        return getData(MATERIAL_TYPES_RANGE);
    }

    public List<List<Object>> getConsumableConfigOutputData() throws IOException, GeneralSecurityException {
        return getData(BOOSTER_CONFIG_OUTPUT_RANGE);
    }

    public List<List<Object>> getConsumableConfigCoefficientData() throws IOException, GeneralSecurityException {
        return getData(BOOSTER_CONFIG_COEFFICIENT_RANGE);
    }

    public List<List<Object>> getMaterialCapacityData() throws IOException, GeneralSecurityException {
        return getData(MATERIAL_CAPACITY_RANGE);
    }

    public List<List<Object>> getDeviceLimitsData() throws IOException, GeneralSecurityException {
        return getData(DEVICE_LIMITS_RANGE);
    }

    /**
     * Exports the contract spreadsheet, not the one used by getData, as an xlsx workbook and
     * downloads the bytes into the given stream.
     */
    public void saveContractsFile(OutputStream outputStream) throws IOException, GeneralSecurityException {
        final NetHttpTransport transport = GoogleNetHttpTransport.newTrustedTransport();
        final Drive.Files files = new Drive.Builder(transport, JSON_FACTORY, credential).setApplicationName(APPLICATION_NAME)
                .build().files();
        files.export(CONTRACT_SPREADSHEET_ID, MIME_TYPE_XLSX).executeAndDownloadTo(outputStream);
    }
}
