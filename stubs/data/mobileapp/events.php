{"EVENTS":[
{"event_time": "2015-07-27 10:00:00", "event_code": "TA", "event_name": "Athletics 100m heats", "event_type": "Heats", "place_code": "venue_stadium"},
{"event_time": "2015-07-27 15:00:00", "event_code": "WS", "event_name": "Swimming 100m freestyle final", "event_type": "Final", "place_code": "venue_pool"},
{"event_time": "2015-07-27 18:30:00", "event_code": "UJ", "event_name": "Judo -66 kg", "event_type": "Preliminaries", "place_code": "venue_hall"},
{"event_time": "2015-07-28 11:00:00", "event_code": "UJ", "event_name": "Judo -73 kg final", "event_type": "Final", "place_code": "venue_hall"},
{"event_time": "2015-07-28 16:00:00", "event_code": "TA", "event_name": "Athletics 100m final", "event_type": "Final", "place_code": "venue_stadium"},
{"event_time": "2015-07-28 17:30:00", "event_code": "WS", "event_name": "Swimming 200m backstroke final", "event_type": "Final", "place_code": "venue_pool"}
]}
