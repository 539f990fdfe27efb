{"VERSIONS":[
{"table_name": "tables", "version": "2"},
{"table_name": "users", "version": "2"},
{"table_name": "places", "version": "2"},
{"table_name": "events", "version": "2"},
{"table_name": "medals", "version": "2"}
]}
