/*
 * Reads the server's question count from an XML document and merges the new question ids into the
 * saved order. doInBackground reads the first KeJianNum element from the URL passed to execute().
 * It returns that value plus one, or 0 on a format, parser, SAX or I/O failure. onPostExecute
 * compares the result with the stored server total in GuessPref (default 60). When the count has
 * grown, it updates the total and may append the new ids in random order.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqUtil.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

final class QuestionTotalTask extends AsyncTask {
    @Override
    protected final Object doInBackground(Object[] params) {
        Integer code;
        String[] urls = (String[])params;
        try{
            URL url = new URL(urls[0]);
            DocumentBuilderFactory dbFac = DocumentBuilderFactory.newInstance();
            try {
                // Where the feature is supported, a DOCTYPE makes parsing fail with SAXException
                // and the result is 0; entity references are left unexpanded either way.
                dbFac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // the platform parser may not support this feature
            }
            dbFac.setExpandEntityReferences(false);
            DocumentBuilder dbHead = dbFac.newDocumentBuilder();
            URLConnection connection = App.openConnection(url);
            // Only the connect timeout is set here; reads keep the connection's default.
            connection.setConnectTimeout(30000);
            InputStream in = connection.getInputStream();
            Document doc = dbHead.parse(in);
            in.close();
            NodeList nl = doc.getElementsByTagName("KeJianNum");
            if(nl != null && nl.getLength() > 0){
                Node item = nl.item(0);
                if(item.getNodeName().equals("KeJianNum")){
                    LogUtils.info("GuessActivity", "[getQuestionServerTotal] doInBackground: " + item.getFirstChild().getNodeValue());
                    // A KeJianNum of 75 returns 76.
                    int result = Integer.parseInt(item.getFirstChild().getNodeValue());
                    code = result + 1;
                }else{
                    code = 0;
                }
            }else{
                code = 0;
            }
        }catch (NumberFormatException e) {
            e.printStackTrace();
            code = 0;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            code = 0;
        } catch (SAXException e) {
            e.printStackTrace();
            code = 0;
        } catch (IOException e) {
            e.printStackTrace();
            code = 0;
        }
        return code;
    }

    @Override
    protected final void onPostExecute(Object result) {
        int index;
        String addOrder;
        Integer code = (Integer)result;
        SharedPreferences prefs = App.getContext().getSharedPreferences("GuessPref", Context.MODE_PRIVATE);
        int questionServerTotal = prefs.getInt("guess_question_server_total", 60);
        LogUtils.info("GuessActivity", "[getQuestionServerTotal] questionServerTotal: " + questionServerTotal);
        // Only a larger count acts. While the stored total is non-negative, a failed fetch
        // returning 0 leaves the preferences unchanged.
        if(code > questionServerTotal) {
            LogUtils.info("GuessActivity", "[getQuestionServerTotal] questionServerTotal: " + code);
            String questionSeed = prefs.getString("guess_question_seed", "0");
            // With any seed other than "0", only the total is updated and the saved order stays as
            // it is.
            if(!questionSeed.equals("0")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("guess_question_server_total", code);
                editor.commit();
            } else {
                ArrayList addList = new ArrayList();
                // A stored total of 60 and code 64 add ids 60 to 63, shuffled and joined with a
                // trailing dash after each, for example "62-60-63-61-".
                for(index = questionServerTotal; index < code; index++) {
                    addList.add(index);
                }
                Collections.shuffle(addList);
                addOrder = "";
                for(index = 0; index < addList.size(); index++){
                    addOrder = addOrder + addList.get(index) + "-";
                }
                LogUtils.info("GuessActivity", "[getQuestionServerTotal] Add Order: " + addOrder);
                // Plain concatenation relies on the saved order being empty or ending with a dash,
                // as the strings built here do.
                String questionOrder = prefs.getString("guess_question_order", "");
                questionOrder = questionOrder + addOrder;
                LogUtils.info("GuessActivity", "[getQuestionServerTotal] New Order: " + questionOrder);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("guess_question_server_total", code);
                editor.putString("guess_question_order", questionOrder);
                editor.commit();
            }
        }
    }
}
