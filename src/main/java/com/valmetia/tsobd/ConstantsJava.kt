/*
 * Collects fixed values for a sample integration: the OAuth base URL and client id, several server
 * endpoints, and sample signing data. Some endpoint strings end in an empty query parameter, so
 * callers append a value directly; for example, NonceUrl plus an address fills contractAdd. The
 * two sample values use @JvmStatic so Java code can read them as static getters rather than
 * through INSTANCE.
 */
package com.valmetia.tsobd

import com.talvevik.wemixauth.a2a.data.HashData
import com.talvevik.wemixauth.a2a.data.Memo
import com.talvevik.wemixauth.a2a.data.MemoTheme
import com.talvevik.wemixauth.a2a.data.MessageData
import com.talvevik.wemixauth.a2a.data.SignData
import com.talvevik.wemixauth.a2a.data.SignType

object ConstantsJava {
    const val BASE_URL = "https://oauth.wemixnetwork.com"
    /**
     * Concatenating const strings is folded at compile time into one constant that ends in the
     * fixed domain suffix.
     */
    const val CLIENT_ID = "YOUR_CLIENT_ID" + ".apps.wemixnetwork.com"
    const val ChannelWemix = "https://api.game.example/al1/change_wemix.php"
    const val ChannelItemUrl = "https://api.game.example/al1/change_item.php"

    /**
     * Ends with "contractAdd=", so the caller must append the contract address.
     */
    const val NonceUrl = "https://api.game.example/al1/get_nonce.php" +
                "?chainName=tornado&contractName=ABYCO&id=1&getN=getNonce&contractAdd="

    /**
     * The pieces join to "...?chainName=tornado&contractName=ABYCO&ownerAddress=" with the owner
     * address appended by the caller; the "&" starts the last piece rather than ending the one
     * before it.
     */
    const val getBalenceUrl = "https://api.game.example/al1/check_wemix_bi.php?" +
                "chainName=tornado&" +
                "contractName=ABYCO" +
                "&ownerAddress="

    /**
     * Unlike the two URLs above, this one is complete and needs nothing appended.
     */
    const val ContractAddress = "https://api.game.example/al1/contract_address.php?chainName=tornado&contractName=ABYCO&id=1"

    /**
     * A single MESSAGE-type SignData whose six fields each pair a type name with a string value;
     * the uint256 amount stays a string, which keeps 1000000000000000000000 exact even though it
     * exceeds Long.MAX_VALUE (about 9.22e18).
     */
    @JvmStatic
    val sampleHashData = listOf(
        SignData(
            type = SignType.MESSAGE,
            hashData = HashData.Message(
                listOf(
                    MessageData(
                        type = "address",
                        value = "0x1111111111111111111111111111111111111111",
                        name = "contract"
                    ),

                    MessageData(
                        type = "uint256",
                        value = "1000000000000000000000",
                        name = "amount"
                    ),

                    MessageData(
                        type = "address",
                        value = "0x2222222222222222222222222222222222222222",
                        name = "user"
                    ),

                    MessageData(
                        type = "uint256",
                        value = "3444434343",
                        name = "nonce"
                    ),

                    MessageData(
                        type = "string",
                        value = "exchangeToToken",
                        name = "method"
                    ),

                    MessageData(
                        type = "bool",
                        value = "true",
                        name = "transferable"
                    )
                ),
            ),
            memo = Memo(text = "MESSAGE memo", theme = MemoTheme.YELLOW)
        )
    )

    /**
     * A raw string, so its indentation and line breaks are part of the value. Of its four hashData
     * entries, three carry a hash with message null, and one has hash null with a one-item message
     * array instead.
     */
    @JvmStatic
    val sampleJson = """{
   "address":"0x3333333333333333333333333333333333333333",
   "hashData":[
      {
         "type":1,
         "hash":"0x39fa5959e1ac1b108b29161368616d28d184b3f298e51f04ad7e539c3c2569ef",
         "memo":{
            "theme":"green",
            "text":""
         },
         "message":null
      },
      {
         "type":2,
         "hash":"0x39fa5959e1ac1b108b29161368616d28d184b3f298e51f04ad7e539c3c2569ef",
         "memo":{
            "theme":"green",
            "text":""
         },
         "message":null
      },
      {
         "type":2,
         "hash":null,
         "memo":{
            "theme":"green",
            "text":"Hello World"
         },
         "message":[
            {
               "type":"string",
               "value":"value1",
               "name":"name1"
            }
         ]
      },
      {
         "type":3,
         "hash":"0x39fa5959e1ac1b108b29161368616d28d184b3f298e51f04ad7e539c3c2569ef",
         "memo":{
            "theme":"green",
            "text":"Hello World"
         },
         "message":null
      }
   ]
}"""


}
