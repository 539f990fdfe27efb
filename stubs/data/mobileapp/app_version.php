{"APP":[
{"app_version": "1"}
]}
